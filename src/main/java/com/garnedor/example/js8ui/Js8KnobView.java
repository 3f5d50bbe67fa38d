/*
 * Rotary knob that maps an integer between `minimum` and `maximum` onto a 300-degree arc with its
 * gap at the bottom. It draws a shaded face and a small indicator dot at the angle for the current
 * value. Dragging turns the finger's angle around the centre back into a value, stores it through
 * `setValue`, and calls `onValueChanged` only when the value differs. `setMinimum` and
 * `setMaximum` only store the bounds and neither redraw nor touch `value`, so set the range before
 * the value, because `setValue` passes the current bounds to `b_2.n`.
 */
package com.garnedor.example.js8ui;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class Js8KnobView extends View {
    public final float density;
    public final Paint facePaint;
    public final Paint indicatorPaint;
    public final Paint indicatorStrokePaint;
    public int maximum;
    public Function1 onValueChanged;
    public final Paint ringPaint;
    public int minimum;
    public int value;

    public Js8KnobView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The maximum defaults to 100 and the minimum to 0.
        this.maximum = 100;
        this.density = getResources().getDisplayMetrics().density;
        this.facePaint = new Paint(1);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#2A2A2A"));
        this.ringPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(Color.parseColor("#9A9A9A"));
        this.indicatorPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setColor(Color.parseColor("#6A6A6A"));
        this.indicatorStrokePaint = paint3;
    }

    public final int getMaximum() {
        return this.maximum;
    }

    public final int getMinimum() {
        return this.minimum;
    }

    public final Function1 getOnValueChanged() {
        return this.onValueChanged;
    }

    public final int getValue() {
        return this.value;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        float fMin = Math.min(getWidth(), getHeight()) / 2.0f;
        float f = this.density;
        // The radius leaves a 2dp margin. Example: a 100px square view at density 2 gives radius
        // 46.
        float f2 = fMin - (2 * f);
        // A new gradient is built on every draw so it follows the current size. Its highlight sits
        // up and to the left, 0.35 of the radius from the centre.
        this.facePaint.setShader(new RadialGradient(width - (0.35f * f2), height - (f2 * 0.35f), 1.6f * f2, Color.parseColor("#E2E2E2"), Color.parseColor("#9C9C9C"), Shader.TileMode.CLAMP));
        this.ringPaint.setStrokeWidth(1.0f * f);
        canvas.drawCircle(width, height, f2, this.facePaint);
        canvas.drawCircle(width, height, f2, this.ringPaint);
        int i = this.value;
        int i2 = this.minimum;
        // A range below 1 is treated as 1 so the division cannot fail. With min equal to max, the
        // dot sits at -150 degrees.
        int i3 = this.maximum - i2;
        // The indicator sweeps 300 degrees, from -150 to +150 around the top.
        float f3 = (((i - i2) * 300.0f) / (i3 >= 1 ? i3 : 1)) + (-150.0f);
        // Example: min 0, max 100 and value 50 give 0 degrees, straight up. Value 0 gives -150 and
        // value 100 gives +150.
        double toRadians = Math.toRadians(f3);
        double d = 0.62f * f2;
        float fSin = width + (float) (Math.sin(toRadians) * d);
        // `sin` goes to x and `cos` is subtracted from y because screen y grows downward, which
        // makes 0 degrees point straight up. The dot sits at 62% of the radius, with a radius of
        // 17%.
        float fCos = height - (float) (Math.cos(toRadians) * d);
        this.indicatorStrokePaint.setStrokeWidth(1.0f * f);
        canvas.drawCircle(fSin, fCos, f2 * 0.17f, this.indicatorPaint);
        canvas.drawCircle(fSin, fCos, f2 * 0.17f, this.indicatorStrokePaint);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled knob returns false so the touch can go to other views.
        if (!isEnabled()) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // `ACTION_DOWN` only blocks parent interception. The value changes on move and on up, so a
        // plain tap still jumps the knob to the tapped angle.
        if (actionMasked != 0) {
            if (actionMasked == 1 || actionMasked == 2) {
                // `atan2(dx, -dy)` measures the angle clockwise from straight up, matching
                // `onDraw`. Touches in the bottom gap beyond ±150 degrees are pinned to the nearer
                // end.
                float fCoerceIn = (float) Math.toDegrees(Math.atan2(motionEvent.getX() - (getWidth() / 2.0f), (getHeight() / 2.0f) - motionEvent.getY()));
                if (fCoerceIn > 150.0f) {
                    fCoerceIn = 150.0f;
                }
                if (fCoerceIn < -150.0f) {
                    fCoerceIn = -150.0f;
                }
                int i = this.minimum;
                // Example: with range 0..100, an angle of 0 gives (150/300)*100 = 50. An angle of
                // 100 gives 83.33, which truncates to 83.
                int i2 = ((int) (((fCoerceIn + 150.0f) / 300.0f) * (this.maximum - i))) + i;
                if (i2 != this.value) {
                    setValue(i2);
                    Function1 function1 = this.onValueChanged;
                    if (function1 != null) {
                        function1.invoke(Integer.valueOf(this.value));
                    }
                }
            }
        } else {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    @Override // android.view.View
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        // A disabled knob is drawn at 45% opacity.
        setAlpha(z ? 1.0f : 0.45f);
    }

    public final void setMaximum(int i) {
        this.maximum = i;
    }

    public final void setMinimum(int i) {
        this.minimum = i;
    }

    public final void setOnValueChanged(Function1 function1) {
        this.onValueChanged = function1;
    }

    public final void setValue(int i) {
        this.value = RangesKt.coerceIn(i, this.minimum, this.maximum);
        invalidate();
    }
}
