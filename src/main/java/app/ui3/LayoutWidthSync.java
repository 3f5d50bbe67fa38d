/*
 * Sizes a row from a header's width: on each layout change it sets the row's layout width to half
 * the header's inner width minus the gap, plus the gap.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class LayoutWidthSync implements View.OnLayoutChangeListener {
    public final View header;
    public final int gap;
    public final View row;

    public LayoutWidthSync(View view, View view2, int i) {
        this.header = view;
        this.gap = i;
        this.row = view2;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int i = Js8MainFragment.currentPage;
        View $header = this.header;
        Intrinsics.checkNotNullParameter($header, "$header");
        View $row = this.row;
        Intrinsics.checkNotNullParameter($row, "$row");
        // Half of the header's content width (minus the gap), plus the gap itself
        int columnWidth = ($header.getWidth() - $header.getPaddingLeft() - $header.getPaddingRight() - this.gap) / 2 + this.gap;
        // The result is not positive before the header has a measured width, so the row is left
        // alone. Example: width 400, padding 10 and 10, gap 20 gives (400-10-10-20)/2+20 = 200.
        if (columnWidth <= 0) {
            return;
        }
        // Params are set only when the width differs, because setLayoutParams requests another
        // layout, which would fire this listener again.
        if ($row.getLayoutParams().width != columnWidth) {
            ViewGroup.LayoutParams layoutParams = $row.getLayoutParams();
            layoutParams.width = columnWidth;
            $row.setLayoutParams(layoutParams);
        }
    }
}
