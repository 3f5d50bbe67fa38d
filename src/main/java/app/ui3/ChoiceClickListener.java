/*
 * Applies a pick from the single-choice dialog that DialogClickHandler opens. It closes the
 * dialog, saves the chosen option's b under key, then refreshes the label and redraws the view.
 */
package app.ui3;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;
    public final String key;
    public final List options;
    public final View view;
    public final TextView textView;
    public final String value;

    public ChoiceClickListener(SharedPreferences prefs, String key, List options, View view, TextView textView, String value) {
        this.prefs = prefs;
        this.key = key;
        this.options = options;
        this.view = view;
        this.textView = textView;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String key = this.key;
        List options = this.options;
        Intrinsics.checkNotNullParameter(options, "$opts");
        View view = this.view;
        TextView textView = this.textView;
        String value = this.value;
        dialog.dismiss();
        SharedPreferences prefs = this.prefs;
        // which indexes options directly, so the list must keep the order used for the dialog's
        // labels; apply() writes to disk in the background.
        prefs.edit().putString(key, (String) ((Pair) options.get(which)).getSecond()).apply();
        // value is the fallback the dialog was opened with, passed on for the label update.
        Js8Util.updateCyclingLabel(textView, options, prefs, key, value);
        view.invalidate();
    }
}
