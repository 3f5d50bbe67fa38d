/*
 * Reacts to layout changes of a text view. When its width or height changes, it sets the shared
 * atBottom flag and queues a ScrollOnPreDraw listener holding the same atBottom, wasAtBottom and
 * scrollPosition refs and the text view. TextScrollListener takes the same refs and skips its
 * updates while atBottom is set.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TextLayoutListener implements View.OnLayoutChangeListener {
    public final Ref.BooleanRef $atBottom;
    public final TextView $textView;
    public final Ref.BooleanRef $wasAtBottom;
    public final Ref.IntRef $scrollPosition;

    public TextLayoutListener(Ref.BooleanRef atBottom, Ref.BooleanRef wasAtBottom, Ref.IntRef scrollPosition, TextView textView) {
        this.$atBottom = atBottom;
        this.$textView = textView;
        this.$wasAtBottom = wasAtBottom;
        this.$scrollPosition = scrollPosition;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int page = Js8MainFragment.currentPage;
        Ref.BooleanRef booleanRef = this.$atBottom;
        TextView textView = this.$textView;
        Intrinsics.checkNotNullParameter(textView, "");
        Ref.BooleanRef booleanRef2 = this.$wasAtBottom;
        Ref.IntRef intRef = this.$scrollPosition;
        // Changes that keep both width and height, such as a pure move, return early and add no
        // listener.
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        booleanRef.element = true;
        // Each size change registers another pre-draw listener on the view tree observer.
        textView.getViewTreeObserver().addOnPreDrawListener(new ScrollOnPreDraw(booleanRef, booleanRef2, intRef, textView));
    }
}
