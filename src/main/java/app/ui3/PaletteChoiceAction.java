/*
 * The palette drop-down's choice (PaletteDesignerClickListener kind 0): makes the picked name the
 * panel's palette, reloads its colours, saves the name and refreshes the labels and waterfall.
 */
package app.ui3;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PaletteChoiceAction extends Lambda implements Function1 {
    public final WaterfallSettingsPanel captured;
    public final ArrayList capturedArg;

    public PaletteChoiceAction(WaterfallSettingsPanel panel, ArrayList paletteNames) {
        super(1);
        this.captured = panel;
        this.capturedArg = paletteNames;
    }

    @Override
    public final Object invoke(Object obj) {
                int position = ((Number) obj).intValue();
                ArrayList paletteNames = capturedArg;
                // position indexes the list of palette names, and a value outside it throws
                // IndexOutOfBoundsException.
                String selected = (String) paletteNames.get(position);
                WaterfallSettingsPanel waterfallSettingsPanel = captured;
                waterfallSettingsPanel.paletteName = selected;
                // paletteName is set before loadPalette runs. The name is then saved under
                // js8cfg_wf_palette and the labels are refreshed.
                waterfallSettingsPanel.colours = waterfallSettingsPanel.loadPalette();
                waterfallSettingsPanel.prefs.edit().putString("js8cfg_wf_palette", waterfallSettingsPanel.paletteName).apply();
                waterfallSettingsPanel.refreshLabels();
                return Unit.INSTANCE;
    }
}
