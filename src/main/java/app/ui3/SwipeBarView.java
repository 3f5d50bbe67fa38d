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
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SwipeBarView extends View {
    public final boolean isVertical;
    public Function1 onMove;
    public Function0 onEnd;
    public Function1 passTouch;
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
        this.setOnTouchListener(new SwipeBarTouchListener(this));
    }

    public final Function1 getOnMove() {
        return this.onMove;
    }

    public final void setOnMove(Function1 function1) {
        Intrinsics.checkNotNullParameter(function1, "<set-?>");
        this.onMove = function1;
    }

    public final Function0 getOnEnd() {
        return this.onEnd;
    }

    public final void setOnEnd(Function0 function0) {
        Intrinsics.checkNotNullParameter(function0, "<set-?>");
        this.onEnd = function0;
    }

    public final Function1 getPassTouch() {
        return this.passTouch;
    }

    public final void setPassTouch(Function1 function1) {
        Intrinsics.checkNotNullParameter(function1, "<set-?>");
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
        Intrinsics.checkNotNullParameter(canvas, "canvas");
    }
}
