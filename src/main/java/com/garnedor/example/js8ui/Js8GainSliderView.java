/*
 * Vertical gain slider whose value runs from 0 at the top of the track to 450 at the bottom. It
 * draws a box showing the number, a narrow track, a thumb bar at the current position, and ten
 * ticks on each side. Touch down and move turn the finger's y into a value through `setValue` and
 * then report it to `onValueChanged`. Drawing and touch use the same track, from 30dp below the
 * top to 10dp above the bottom, so the thumb lands under the finger.
 */
package com.garnedor.example.js8ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import app.ui3.Js8Util;

public final class Js8GainSliderView extends View {
    public final Paint labelPaint;
    /**
     * Called only from touch handling, never from `setValue`. Setting the value in code therefore
     * does not notify the listener.
     */
    public Function1 onValueChanged;
    public final Paint thumbPaint;
    public final Paint tickPaint;
    public final Paint trackPaint;
    public int value;

    public Js8GainSliderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, 2131099781));
        this.thumbPaint = paint;
        Paint paint2 = new Paint();
        paint2.setColor(ContextCompat.getColor(context, 2131099753));
        this.trackPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setColor(ContextCompat.getColor(context, 2131099770));
        paint3.setStrokeWidth(Js8Util.dpToPx(this, 1.0f));
        this.tickPaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setColor(-16777216);
        paint4.setTextSize(getResources().getDimension(2131165347));
        paint4.setTypeface(ResourcesCompat.getFont(context, 2131296259));
        paint4.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = paint4;
    }

    private final float getTrackBottom() {
        return getHeight() - Js8Util.dpToPx(this, 10.0f);
    }

    private final float getTrackTop() {
        return Js8Util.dpToPx(this, 30.0f);
    }

    public final Function1 getOnValueChanged() {
        return this.onValueChanged;
    }

    public final int getValue() {
        return this.value;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        // Height of the value box at the top. The box is 42dp wide and centred horizontally.
        float fDpToPx = Js8Util.dpToPx(this, 20.0f);
        float f = width / 2.0f;
        float fDpToPx2 = f - Js8Util.dpToPx(this, 21.0f);
        float fDpToPx3 = f + Js8Util.dpToPx(this, 21.0f);
        Paint paint = this.thumbPaint;
        canvas.drawRect(fDpToPx2, 0.0f, fDpToPx3, fDpToPx, paint);
        String strValueOf = String.valueOf(this.value);
        float f2 = fDpToPx / 2.0f;
        Paint paint2 = this.labelPaint;
        canvas.drawText(strValueOf, f, f2 + (paint2.getTextSize() * 0.35f), paint2);
        // 10dp gap plus the 20dp box, which equals `getTrackTop()`. If either changes, touch
        // mapping and drawing stop agreeing.
        float trackTop = Js8Util.dpToPx(this, 10.0f) + fDpToPx;
        float trackBottom = getTrackBottom();
        canvas.drawRect(f - Js8Util.dpToPx(this, 3.0f), trackTop, f + Js8Util.dpToPx(this, 3.0f), trackBottom, this.trackPaint);
        // Gain values range from 0 to 450 along the track.
        float f3 = this.value;
        float f4 = 450;
        // Example: with the track running from y=60 to y=460, value 225 puts the thumb at 60 +
        // 225*400/450 = 260, halfway down.
        float f5 = ((f3 * (trackBottom - trackTop)) / f4) + trackTop;
        canvas.drawRect(f - Js8Util.dpToPx(this, 10.0f), f5 - Js8Util.dpToPx(this, 3.0f), f + Js8Util.dpToPx(this, 10.0f), f5 + Js8Util.dpToPx(this, 3.0f), paint);
        for (int i = 0; i < 10; i++) {
            // Dividing by 9 places the first of the ten ticks on the track top and the last on the
            // track bottom.
            float f7 = ((i * (trackBottom - trackTop)) / 9) + trackTop;
            canvas.drawLine(Js8Util.dpToPx(this, 2.0f), f7, Js8Util.dpToPx(this, 9.0f), f7, this.tickPaint);
            canvas.drawLine(getWidth() - Js8Util.dpToPx(this, 9.0f), f7, getWidth() - Js8Util.dpToPx(this, 2.0f), f7, this.tickPaint);
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // On `ACTION_DOWN` or `ACTION_MOVE`, this stops the parent, such as a scrolling container,
        // from stealing the vertical drag.
        if (actionMasked == 0 || actionMasked == 2) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            float y = motionEvent.getY();
            float trackTop = getTrackTop();
            // Example: a touch at the track's midpoint gives 225. A touch above the track gives a
            // negative number, which is passed to `setValue` as is. The int cast truncates toward
            // zero.
            setValue((int) ((y - trackTop) / (getTrackBottom() - trackTop) * 450));
            Function1 function1 = this.onValueChanged;
            if (function1 != null) {
                // The listener receives `this.value` as stored by `setValue`, not the raw number
                // computed from y.
                function1.invoke(Integer.valueOf(this.value));
            }
            return true;
        }
        // `ACTION_UP` ends in `performClick`. Any other action, such as cancel, goes to the
        // default handling.
        if (actionMasked != 1) {
            return super.onTouchEvent(motionEvent);
        }
        super.performClick();
        return true;
    }

    public final void setOnValueChanged(Function1 function1) {
        this.onValueChanged = function1;
    }

    public final void setValue(int i) {
        // Stores `i` passed through `b_2.n` with 0 and 450 as the other arguments, then redraws.
        this.value = RangesKt.coerceIn(i, 0, 450);
        invalidate();
    }
}
