/*
 * The palette designer's Export... button: hands the editor's colours as .pal text ("r;g;b" per
 * line) to the panel's export launcher (the main screen's save-file picker).
 */
package app.ui3;

import app.ui4.ColorFormatter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaletteExportAction extends Lambda implements Function0 {
    public final WaterfallSettingsPanel panel;
    public final ColorPaletteEditor editor;

    public PaletteExportAction(WaterfallSettingsPanel panel, ColorPaletteEditor editor) {
        super(0);
        this.panel = panel;
        this.editor = editor;
    }

    @Override
    public final Object invoke() {
        panel.callbacks.invoke(CollectionsKt.joinToString(editor.colors, "", "", "", -1, "...", ColorFormatter.colorToText));
        return Unit.INSTANCE;
    }
}
