/*
 * Opens the colour menu for one palette row on long press, passing that row's container and index
 * to ColorPaletteEditor.showColorMenu. Returning true consumes the long press, so no ordinary
 * click follows it.
 */
package app.ui3;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class RowLongClickListener implements View.OnLongClickListener {
    public final ColorPaletteEditor owner;
    public final LinearLayout container;
    public final int index;

    public RowLongClickListener(ColorPaletteEditor owner, LinearLayout container, int index) {
        this.owner = owner;
        this.container = container;
        this.index = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        ColorPaletteEditor owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.showColorMenu(container, index);
        return true;
    }
}
