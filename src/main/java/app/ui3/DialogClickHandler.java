/*
 * Opens and handles two kinds of settings dialog from one click listener, chosen by which
 * constructor ran. In mode 0 a click builds a single-choice AlertDialog from a list of option
 * pairs. It checks the option that matches the stored preference and leaves the user's pick to
 * ChoiceClickListener. In mode 1 a click reads four EditText fields and checks them. On success it
 * passes one '|'-joined record to a callback and closes the dialog. Both modes share the
 * Object-typed fields, so what each field holds depends on mode.
 */
package app.ui3;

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
    public DialogClickHandler(Js8SettingsFragment owner, EditText value, EditText prefKey, EditText fallback, J1.p_2 list, I1.l_2 prefs, EditText view, g.g_2 target) {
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
                J1.j_2.e("$opts", options);
                String prefKeyName = (String) prefKey;
                String fallbackValue = (String) fallback;
                View fieldView = this.view;
                TextView textView = (TextView) target;
                Context context = (Context) owner;
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R1.j_2.B1(title, ':'));
                ArrayList labels = new ArrayList<Object>(w1.k_2.A0(options));
                Iterator labelIterator = options.iterator();
                while (labelIterator.hasNext()) {
                    labels.add((String) ((v1.d_2) labelIterator.next()).a);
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
                    Object candidate = ((v1.d_2) valueIterator.next()).b;
                    // Preferences are read again on every pass, and a missing key uses
                    // fallbackValue, so with nothing stored the option equal to the fallback is
                    // the one checked.
                    Object stored = preferences.getAll().get(prefKeyName);
                    String current;
                    if (stored == null || (current = stored.toString()) == null) {
                        current = fallbackValue;
                    }
                    if (J1.j_2.a(candidate, current)) {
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
                J1.j_2.e("this$0", fragment);
                EditText mhzField = (EditText) value;
                J1.j_2.e("$mhz", mhzField);
                EditText atField = (EditText) prefKey;
                J1.j_2.e("$at", atField);
                EditText untilField = (EditText) fallback;
                J1.j_2.e("$until", untilField);
                J1.p_2 pattern = (J1.p_2) list;
                I1.l_2 function1 = (I1.l_2) prefs;
                EditText descField = (EditText) this.view;
                J1.j_2.e("$desc", descField);
                g.g_2 dialog = (g.g_2) target;
                // The record is saved only when the parsed frequency is above zero and both
                // trimmed times pass pattern.d; otherwise nothing happens and the dialog stays
                // open for correction.
                long hz = Js8SettingsFragment.parseFrequencyHz(mhzField.getText());
                String at = R1.j_2.z1(atField.getText().toString()).toString();
                String until = R1.j_2.z1(untilField.getText().toString()).toString();
                if (hz > 0 && pattern.d(at) && pattern.d(until)) {
                    // Example: 7078000 Hz, times x and y and description net give 7078000|x|y|net.
                    // Before joining, the description goes through R1.r_2.R0 with the '|' and
                    // newline characters.
                    function1.i(hz + "|" + at + "|" + until + "|" + R1.j_2.z1(R1.r_2.R0(R1.r_2.R0(descField.getText().toString(), '|', ' '), '\n', ' ')).toString());
                    dialog.dismiss();
                }
                return;
        }
    }
}
