/*
 * Slider listener for one channel of the colour dialog. A user drag writes the new progress into
 * the red, green or blue holder and then resyncs the preview, value labels and hex text. The
 * holders, the updating flag and the slider and label lists are shared with the other channels'
 * listeners and with the hex watcher, so all controls show one colour.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.ArrayList;

public final class ColorChannelListener implements SeekBar.OnSeekBarChangeListener {

    public final Ref.BooleanRef $updating;

    /**
     * 0 is red, 1 is green and any other value is blue, matching the row order the dialog builds.
     */
    public final int $channel;

    public final Ref.IntRef $red;

    public final Ref.IntRef $green;

    public final Ref.IntRef $blue;

    public final View $preview;

    public final EditText $hexField;

    public final ArrayList $sliders;

    public final ArrayList $valueLabels;

    public ColorChannelListener(Ref.BooleanRef updating, int channel, Ref.IntRef red, Ref.IntRef green, Ref.IntRef blue, View preview, EditText hexField, ArrayList sliders, ArrayList valueLabels) {
        $updating = updating;
        $channel = channel;
        $red = red;
        $green = green;
        $blue = blue;
        $preview = preview;
        $hexField = hexField;
        $sliders = sliders;
        $valueLabels = valueLabels;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "sb");
        // Skips programmatic changes and anything made while syncColorFields runs, since that
        // method sets every slider's progress and would otherwise re-enter here.
        if(!fromUser || $updating.element) return;
        switch(($channel)) {
            case 0: {
                $red.element = progress;
                break;
            }
            case 1: {
                $green.element = progress;
                break;
            }
            default: {
                $blue.element = progress;
                break;
            }
        }
        // fromHexField is false, so the hex text is rewritten; for example, dragging green to 200
        // from #ff8000 gives #ffc800.
        WaterfallSettingsPanel.syncColorFields($updating, $preview, $red, $green, $blue, $hexField, $sliders, $valueLabels, false);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "sb");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "sb");
    }
}
