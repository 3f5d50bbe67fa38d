/*
 * Keeps a parent from stealing vertical scrolls inside a scrollable view. On press it stores the
 * local x and y in the two holders and the raw coordinates in the fragment's lastTextScale and
 * columnWidthScale fields. When isViewMissing() is true, it also blocks parent interception
 * straight away. On a move it blocks interception only if the view can scroll vertically and the
 * finger has moved more vertically than horizontally. It always returns false, so the view's own
 * touch handling still runs.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final Ref.FloatRef fragment;
    public final Ref.FloatRef items;
    public final Js8MainFragment thisRef;

    public ScrollTouchListener(Ref.FloatRef floatRef, Ref.FloatRef floatRef2, Js8MainFragment js8MainFragment) {
        this.fragment = floatRef;
        this.items = floatRef2;
        this.thisRef = js8MainFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = Js8MainFragment.currentPage;
        Ref.FloatRef floatRef = this.fragment;
        Intrinsics.checkNotNullParameter(floatRef, "$downX");
        Ref.FloatRef floatRef2 = this.items;
        Intrinsics.checkNotNullParameter(floatRef2, "$downY");
        Js8MainFragment js8MainFragment = this.thisRef;
        Intrinsics.checkNotNullParameter(js8MainFragment, "this$0");
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            floatRef.element = motionEvent.getX();
            floatRef2.element = motionEvent.getY();
            js8MainFragment.lastTextScale = motionEvent.getRawX();
            js8MainFragment.columnWidthScale = motionEvent.getRawY();
            // Blocks interception on the press itself, instead of waiting to see which way the
            // finger moves.
            if (js8MainFragment.isViewMissing()) {
                Object parent = view.getParent();
                if (parent != null) {
                    ((ViewParent) parent).requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (actionMasked == 2 && (view.canScrollVertically(1) || view.canScrollVertically(-1))) {
            float y = motionEvent.getY() - floatRef2.element;
            // For example, dy 30 and dx 10 blocks the parent, while dy 5 and dx 20 leaves it free
            // to handle a horizontal swipe. Once blocked, the parent stays blocked until the
            // gesture ends.
            if (Math.abs(y) > Math.abs(motionEvent.getX() - floatRef.element)) {
                Object parent2 = view.getParent();
                if (parent2 != null) {
                    ((ViewParent) parent2).requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return false;
    }
}
