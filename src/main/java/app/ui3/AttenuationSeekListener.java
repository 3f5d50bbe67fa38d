/*
 * Turns user drags of the output attenuation slider into a label and a saved preference: progress
 * P becomes 450 − P tenths of a dB, shown negated with one decimal and stored as a string under
 * js8cfg_out_attenuation.
 */
package app.ui3;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8SettingsFragment;
import java.util.Arrays;
import java.util.Locale;

public final class AttenuationSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Js8SettingsFragment fragment;
    public final TextView label;

    public AttenuationSeekListener(Js8SettingsFragment js8SettingsFragment, TextView textView) {
        this.fragment = js8SettingsFragment;
        this.label = textView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only changes made by the user are handled, so setProgress calls from code leave both the
        // label and the preference untouched.
        if (!z) {
            return;
        }
        // Example: progress 300 gives 150, the label reads -15.0 dB and "150" is stored, while
        // progress 450 gives 0 and 0.0 dB. Locale.US keeps the decimal separator a dot on every
        // device.
        int i2 = 450 - i;
        TextView textView = this.label;
        String format = String.format(Locale.US, "%.1f dB", Arrays.copyOf(new Object[]{Double.valueOf((-i2) / 10.0d)}, 1));
        textView.setText(format);
        SettingsDraft draft = this.fragment.draft;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        draft.prefs.edit().putString("js8cfg_out_attenuation", String.valueOf(i2)).apply();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
