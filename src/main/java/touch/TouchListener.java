/*
 * Forwards each touch on the view it is set on to its GestureDetector. onTouch returns the
 * detector's result, so the view treats the event as handled only when the detector does.
 */
package touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Kind 2: hands a view's touches to a gesture detector. */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final GestureDetector detector;

    public TouchListener(int kind, GestureDetector detector) {
        this.kind = kind;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
