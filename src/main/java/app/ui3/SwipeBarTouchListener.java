/*
 * The touch handling of a SwipeBarView (the first commit's TouchListener kind 1): a touch the bar's
 * passTouch accepts, or one starting in its top skipTopPx, is left to the views below; otherwise
 * the bar takes the drag and reports each move along its axis (x for a vertical bar, y for a
 * horizontal one) in pixels to onMove, and calls onEnd when the finger lifts.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;

public final class SwipeBarTouchListener implements View.OnTouchListener {
    public final SwipeBarView bar;
    public boolean dragging;
    public float last;

    public SwipeBarTouchListener(SwipeBarView bar) {
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float position = bar.isVertical ? event.getRawX() : event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = !((Boolean) bar.passTouch.invoke(event)) && event.getY() >= bar.skipTopPx;
                last = position;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging && position != last) {
                    bar.onMove.invoke(position - last);
                    last = position;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    bar.onEnd.invoke();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
