/*
 * Hands a waterfall panel slider's user moves to a callback as the stored value: the slider runs
 * 0..100 for values -50..50 (WaterfallSettingsPanel.bindSlider), so progress 40 passes -10.
 */
package app.sliders;

import android.widget.SeekBar;

import kotlin.jvm.functions.Function1;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Function1 listener;

    public SeekBarListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            listener.invoke(progress - 50);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
