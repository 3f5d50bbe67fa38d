/*
 * Takes the colours read from an imported .pal file into the palette designer: more than 256 are
 * refused with a toast, otherwise they replace the editor's list and its rows are rebuilt.
 */
package app.ui3;

import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PaletteLoadedAction extends Lambda implements Function1 {
    public final LinearLayout captured;
    public final ColorPaletteEditor capturedArg;

    public PaletteLoadedAction(LinearLayout column, ColorPaletteEditor editor) {
        super(1);
        this.captured = column;
        this.capturedArg = editor;
    }

    @Override
    public final Object invoke(Object obj) {
                List<Integer> list = (List<Integer>) obj;
                Intrinsics.checkNotNullParameter(list, "loaded");
                LinearLayout linearLayout = captured;
                ColorPaletteEditor colorPaletteEditor = capturedArg;
                // A list of more than 256 colours is rejected with a long toast and the current
                // colours stay as they are. Otherwise the list replaces them and rebuild runs.
                if (list.size() > 256) {
                    Toast.makeText(linearLayout.getContext(), "Too many colours in palette.", 1).show();
                } else {
                    colorPaletteEditor.colors.clear();
                    colorPaletteEditor.colors.addAll(list);
                    colorPaletteEditor.rebuild();
                }
                return Unit.INSTANCE;
    }
}
