/*
 * The palette designer's Import... button: asks the panel's import launcher (the main screen's
 * .pal file picker) for a file, whose colours then replace the editor's (PaletteLoadedAction).
 */
package app.ui3;

import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaletteImportAction extends Lambda implements Function0 {
    public final WaterfallSettingsPanel panel;
    public final LinearLayout column;
    public final ColorPaletteEditor editor;

    public PaletteImportAction(WaterfallSettingsPanel panel, LinearLayout column, ColorPaletteEditor editor) {
        super(0);
        this.panel = panel;
        this.column = column;
        this.editor = editor;
    }

    @Override
    public final Object invoke() {
        panel.clickHandler.invoke(new PaletteLoadedAction(column, editor));
        return Unit.INSTANCE;
    }
}
