/*
 * Provides a bar view that paints nothing in onDraw and takes its touch handling from a
 * TouchListener built with mode 1 and this view. Callers plug in behaviour through onMove, onEnd
 * and passTouch, and tune the bar through skipTopPx and barCentrePx. isVertical is fixed at
 * construction.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import touch.TouchListener;

public final class SwipeBarView extends View {
    public final boolean isVertical;
    public I1.l_2 onMove;
    public I1.a_2 onEnd;
    public I1.l_2 passTouch;
    public float skipTopPx;
    public float dragOffset;
    /**
     * Null until a caller sets it.
     */
    public Float barCentrePx;

    public SwipeBarView(Context context, boolean isVertical) {
        super(context);
        this.isVertical = isVertical;
        // The defaults keep every callback non-null: onMove does nothing, onEnd returns a
        // constant, and passTouch reports every event as not handled.
        this.onMove = SettingsMapper.noOp;
        this.onEnd = EmptyAction.INSTANCE;
        this.passTouch = SettingsMapper.motionNotHandled;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#8A8A8A"));
        // A raised Z makes the bar draw above sibling views left at Z 0.
        this.setTranslationZ(1.0f);
        this.setOnTouchListener(new TouchListener(1, this));
    }

    public final I1.l_2 getOnMove() {
        return this.onMove;
    }

    public final void setOnMove(I1.l_2 function1) {
        J1.j_2.e("<set-?>", function1);
        this.onMove = function1;
    }

    public final I1.a_2 getOnEnd() {
        return this.onEnd;
    }

    public final void setOnEnd(I1.a_2 function0) {
        J1.j_2.e("<set-?>", function0);
        this.onEnd = function0;
    }

    public final I1.l_2 getPassTouch() {
        return this.passTouch;
    }

    public final void setPassTouch(I1.l_2 function1) {
        J1.j_2.e("<set-?>", function1);
        this.passTouch = function1;
    }

    public final float getSkipTopPx() {
        return this.skipTopPx;
    }

    public final void setSkipTopPx(float f) {
        this.skipTopPx = f;
    }

    public final Float getBarCentrePx() {
        return this.barCentrePx;
    }

    public final void setBarCentrePx(Float f) {
        this.barCentrePx = f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        J1.j_2.e("canvas", canvas);
    }
}
