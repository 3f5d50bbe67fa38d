/*
 * Opens and handles two kinds of settings dialog from one click listener, chosen by which
 * constructor ran. In mode 0 a click builds a single-choice AlertDialog from a list of option
 * pairs. It checks the option that matches the stored preference and leaves the user's pick to
 * ChoiceClickListener. In mode 1 a click reads four EditText fields and checks them. On success it
 * passes one '|'-joined record to a callback and closes the dialog. Both modes share the
 * Object-typed fields, so what each field holds depends on mode.
 */
package app.ui3;

import kotlin.text.Regex;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DialogClickHandler implements View.OnClickListener {
    /**
     * 0 for the preference choice dialog, 1 for record entry; set once by the constructor and read
     * on every click.
     */
    public final int mode;
    public final Object owner;
    public final Object value;
    public final Object list;
    public final Object prefs;
    public final Object prefKey;
    public final Object fallback;
    public final View view;
    public final KeyEvent.Callback target;

    /**
     * Mode 1: value holds the frequency field, prefKey the start time, fallback the end time, list
     * the pattern, prefs the callback, view the description field and target the dialog.
     */
    public DialogClickHandler(Js8SettingsFragment owner, EditText value, EditText prefKey, EditText fallback, Regex list, Function1 prefs, EditText view, androidx.appcompat.app.AlertDialog target) {
        this.mode = 1;
        this.owner = owner;
        this.value = value;
        this.prefKey = prefKey;
        this.fallback = fallback;
        this.list = list;
        this.prefs = prefs;
        this.view = view;
        this.target = target;
    }

    /**
     * Mode 0: value is the title, list holds pairs whose a is the label and whose b is the stored
     * value, and fallback stands in when the key has no stored value.
     */
    public DialogClickHandler(Context owner, String value, List list, SharedPreferences prefs, String prefKey, String fallback, View view, TextView target) {
        this.mode = 0;
        this.owner = owner;
        this.value = value;
        this.list = list;
        this.prefs = prefs;
        this.prefKey = prefKey;
        this.fallback = fallback;
        this.view = view;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int index = 0;
        KeyEvent.Callback target = this.target;
        Object prefs = this.prefs;
        Object list = this.list;
        Object fallback = this.fallback;
        Object prefKey = this.prefKey;
        Object value = this.value;
        Object owner = this.owner;
        switch (this.mode) {
            case 0:
                String title = (String) value;
                List options = (List) list;
                Intrinsics.checkNotNullParameter(options, "$opts");
                String prefKeyName = (String) prefKey;
                String fallbackValue = (String) fallback;
                View fieldView = this.view;
                TextView textView = (TextView) target;
                Context context = (Context) owner;
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(StringsKt.substringBefore(title, ':', title));
                ArrayList labels = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(options, 10));
                Iterator labelIterator = options.iterator();
                while (labelIterator.hasNext()) {
                    labels.add((String) ((Pair) labelIterator.next()).getFirst());
                }
                CharSequence[] sequences = (CharSequence[]) labels.toArray(new String[0]);
                Iterator valueIterator = options.iterator();
                SharedPreferences preferences;
                // Find the index of the currently stored value, -1 when none matches
                while (true) {
                    boolean hasNext = valueIterator.hasNext();
                    preferences = (SharedPreferences) prefs;
                    if (!hasNext) {
                        // An index of -1 makes setSingleChoiceItems check no item. Example: with
                        // stored values a, b, c and "b" saved, index is 1; with "z" saved, it is
                        // -1.
                        index = -1;
                        break;
                    }
                    Object candidate = ((Pair) valueIterator.next()).getSecond();
                    // Preferences are read again on every pass, and a missing key uses
                    // fallbackValue, so with nothing stored the option equal to the fallback is
                    // the one checked.
                    Object stored = preferences.getAll().get(prefKeyName);
                    String current;
                    if (stored == null || (current = stored.toString()) == null) {
                        current = fallbackValue;
                    }
                    if (Intrinsics.areEqual(candidate, current)) {
                        break;
                    }
                    index++;
                }
                builder.setSingleChoiceItems(sequences, index,
                        new ChoiceClickListener(preferences, prefKeyName, options, fieldView,
                                textView, fallbackValue))
                        .show();
                return;
            default:
                Js8SettingsFragment fragment = (Js8SettingsFragment) owner;
                List fonts = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                EditText mhzField = (EditText) value;
                Intrinsics.checkNotNullParameter(mhzField, "$mhz");
                EditText atField = (EditText) prefKey;
                Intrinsics.checkNotNullParameter(atField, "$at");
                EditText untilField = (EditText) fallback;
                Intrinsics.checkNotNullParameter(untilField, "$until");
                Regex pattern = (Regex) list;
                Function1 function1 = (Function1) prefs;
                EditText descField = (EditText) this.view;
                Intrinsics.checkNotNullParameter(descField, "$desc");
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) target;
                // The record is saved only when the parsed frequency is above zero and both
                // trimmed times pass pattern.d; otherwise nothing happens and the dialog stays
                // open for correction.
                long hz = Js8SettingsFragment.parseFrequencyHz(mhzField.getText());
                String at = StringsKt.trim(atField.getText().toString()).toString();
                String until = StringsKt.trim(untilField.getText().toString()).toString();
                if (hz > 0 && pattern.matches(at) && pattern.matches(until)) {
                    // Example: 7078000 Hz, times x and y and description net give 7078000|x|y|net.
                    // Before joining, the description goes through R1.r_2.R0 with the '|' and
                    // newline characters.
                    function1.invoke(hz + "|" + at + "|" + until + "|" + StringsKt.trim(StringsKt.replace(StringsKt.replace(descField.getText().toString(), '|', ' ', false), '\n', ' ', false)).toString());
                    dialog.dismiss();
                }
                return;
        }
    }
}
