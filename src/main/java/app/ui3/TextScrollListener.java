/*
 * Tracks how far a text view is scrolled: on each scroll it stores in wasAtBottom whether the view
 * is at the end and in scrollPosition the character offset of the top visible line. Updates are
 * skipped while the shared atBottom flag is set or the view is in layout, so positions taken
 * during a layout pass are not stored.
 */
package app.ui3;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TextScrollListener implements View.OnScrollChangeListener {
    public final Ref.BooleanRef $atBottom;
    public final TextView $textView;
    public final Ref.BooleanRef $wasAtBottom;
    public final Ref.IntRef $scrollPosition;

    public TextScrollListener(Ref.BooleanRef atBottom, Ref.BooleanRef wasAtBottom, Ref.IntRef scrollPosition, TextView textView) {
        this.$atBottom = atBottom;
        this.$textView = textView;
        this.$wasAtBottom = wasAtBottom;
        this.$scrollPosition = scrollPosition;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int page = Js8MainFragment.currentPage;
        Ref.BooleanRef booleanRef = this.$atBottom;
        TextView textView = this.$textView;
        Intrinsics.checkNotNullParameter(textView, "");
        Ref.BooleanRef booleanRef2 = this.$wasAtBottom;
        Ref.IntRef intRef = this.$scrollPosition;
        if (!booleanRef.element && !textView.isInLayout()) {
            Layout layout = textView.getLayout();
            // Before the first layout there is no layout to measure, so nothing is recorded.
            if (layout != null) {
                Layout layout2 = textView.getLayout();
                int maxScroll;
                if (layout2 == null) {
                    maxScroll = 0;
                } else {
                    // Layout height minus view height plus both paddings; for a 1000-pixel layout,
                    // a 400-pixel view and 8 pixels of padding at top and bottom it is 616, so a
                    // scrollY of 614 counts as at the bottom.
                    maxScroll = textView.getPaddingBottom() + ((layout2.getHeight() - textView.getHeight()) + textView.getPaddingTop());
                }
                // Within two pixels of the end counts as being at the bottom
                booleanRef2.element = scrollY >= maxScroll - 2;
                // A character offset, unlike a pixel position, stays valid when lines rewrap.
                intRef.element = layout.getLineStart(layout.getLineForVertical(scrollY));
            }
        }
    }
}
