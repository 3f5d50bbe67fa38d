/*
 * Performs one deferred scroll of a TextView just before it draws. It unregisters itself, clears
 * pending, then scrolls either to the bottom or to the line holding offset, depending on
 * userScrolled.
 */
package app.ui3;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

public final class ScrollOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    public final TextView textView;
    public final Ref.BooleanRef userScrolled;
    public final Ref.BooleanRef pending;
    public final Ref.IntRef offset;

    public ScrollOnPreDraw(Ref.BooleanRef booleanRef, Ref.BooleanRef booleanRef2, Ref.IntRef intRef, TextView textView) {
        this.textView = textView;
        this.pending = booleanRef;
        this.userScrolled = booleanRef2;
        this.offset = intRef;
    }

    @Override
    public final boolean onPreDraw() {
        TextView textView = this.textView;
        // The listener is removed before anything else, so it runs once per registration even when
        // the layout is not ready yet.
        textView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.pending.element = false;
        Layout layout = textView.getLayout();
        if (layout != null) {
            Layout layout2 = textView.getLayout();
            // The bottom position is layout height minus view height plus both paddings, e.g. 1200
            // − 400 + 16 + 16 = 832. Text shorter than the view gives a negative value, which is
            // held at 0.
            int maxScroll = layout2 == null ? 0 : (layout2.getHeight() - textView.getHeight()) + textView.getPaddingTop() + textView.getPaddingBottom();
            if (maxScroll < 0) {
                maxScroll = 0;
            }
            // unless the flag is set, scroll to the line holding the stored offset instead of the bottom
            if (!this.userScrolled.element) {
                int i = this.offset.element;
                int length = textView.getText().length();
                if (i > length) {
                    i = length;
                }
                maxScroll = RangesKt.coerceIn(layout.getLineTop(layout.getLineForOffset(i)), 0, maxScroll);
            }
            if (textView.getScrollY() != maxScroll) {
                // Returning false cancels this drawing pass, so the frame is not drawn at the old
                // position; when the view is already there, drawing goes ahead.
                textView.scrollTo(0, maxScroll);
                return false;
            }
        }
        return true;
    }
}
