/*
 * Click listener that opens the panel's colour dialog for a stored index. It passes as the
 * callback a ListAndPttCallback built from the stored level, the mode 1 and the
 * ColorPaletteEditor.
 */
package app.ui3;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class WaterfallClickListener implements View.OnClickListener {
    public final WaterfallSettingsPanel settings;
    public final int index;
    public final ColorPaletteEditor spectrum;
    public final int level;

    public WaterfallClickListener(WaterfallSettingsPanel waterfallSettingsPanel, int i, ColorPaletteEditor colorPaletteEditor, int i2) {
        this.settings = waterfallSettingsPanel;
        this.index = i;
        this.spectrum = colorPaletteEditor;
        this.level = i2;
    }

    @Override
    public final void onClick(View it) {
        WaterfallSettingsPanel this$0 = this.settings;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ColorPaletteEditor this$1 = this.spectrum;
        Intrinsics.checkNotNullParameter(this$1, "this$1");
        // A new callback is built on each click, so every dialog gets its own callback tied to
        // this listener's level and editor.
        ListAndPttCallback pick = new ListAndPttCallback(this.level, 1, this$1);
        WaterfallSettingsPanel.showColorDialog(this$0, this.index, pick);
    }
}
