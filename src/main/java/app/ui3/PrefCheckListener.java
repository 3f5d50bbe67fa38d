/*
 * Mirrors a checkbox into SharedPreferences. Each check change writes the new state as a boolean
 * under key with apply, then invalidates view so it draws again after the preference changes.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import kotlin.jvm.internal.Intrinsics;

public final class PrefCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences prefs;
    public final String key;
    public final View view;

    public PrefCheckListener(SharedPreferences prefs, String key, View view) {
        this.prefs = prefs;
        this.key = key;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String key = this.key;
        Intrinsics.checkNotNullParameter(key, "$key");
        View view = this.view;
        Intrinsics.checkNotNullParameter(view, "$map");
        Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
        this.prefs.edit().putBoolean(key, isChecked).apply();
        // invalidate only schedules a redraw. The drawing happens on a later pass of the UI
        // thread.
        view.invalidate();
    }
}
