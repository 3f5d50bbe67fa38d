/*
 * Handles one colour slider: each move stores the slider value into its slot of the shared value
 * array, then asks the settings fragment to redraw the colour preview for the preference key.
 */
package app.ui3;

import android.widget.TextView;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;
import com.google.android.material.slider.Slider;

/**
 * Writes a slider value into its slot of {@link #values} and refreshes the preview.
 */
public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int[] values;
    public final int index;
    public final String key;
    public final TextView label;
    public final Js8SettingsFragment fragment;
    public final ArrayList items;
    public SliderChangeListener(int[] rgb, int index, String prefKey, TextView preview, Js8SettingsFragment fragment, ArrayList items) {
        this.values = rgb;
        this.index = index;
        this.key = prefKey;
        this.label = preview;
        this.fragment = fragment;
        this.items = items;
    }
    public final void onValueChange(Slider slider, float newVal, boolean fromUser) {
        int[] value = this.values;
        // The array is held by reference, so the write lands in the caller's array. The float is
        // truncated, e.g. 200.9 becomes 200, and fromUser is not checked, so programmatic moves
        // also write.
        value[this.index] = (int)newVal;
        Js8SettingsFragment.updateColorPreview(this.key, this.label, this.fragment, this.items, this.values);
    }
}
