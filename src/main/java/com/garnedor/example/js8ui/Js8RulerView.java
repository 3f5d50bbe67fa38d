/*
 * Draws a horizontal audio-frequency ruler: the left edge is startHz and each pixel spans
 * hzPerPixel hertz, so a frequency f sits at x = (f − startHz) / hzPerPixel. onDraw paints the
 * background, three coloured passband strips along the bottom, ticks and labels at a spacing
 * chosen from the zoom, a WSPR marker that depends on dialHz, and shading outside the filter
 * range. A tap reports the frequency under the finger through onOffsetChanged. Every setter that
 * affects drawing calls invalidate, so the owner only has to assign values.
 */
package com.garnedor.example.js8ui;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

import app.ui3.Js8Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.NoSuchElementException;

public final class Js8RulerView extends View {

    public final Paint backgroundPaint;
    public final Paint labelPaint;
    public final Paint tickPaint;
    public final Paint lowBandPaint;
    public final Paint midBandPaint;
    public final Paint highBandPaint;
    public final Paint wsprPaint;
    public final Paint wsprTextPaint;
    public final Paint filterPaint;
    public Function1 onOffsetChanged;
    public long dialHz;
    public ClosedFloatingPointRange<Float> filterHz;
    /**
     * A percentage that onDraw turns into the shading alpha; values past 100 are clamped there.
     */
    public int filterOpacity;
    /**
     * The default scale is 3 Hz per pixel, so a 1000 px wide ruler covers 3000 Hz.
     */
    public float hzPerPixel = 3.0f;
    public float startHz;

    public Js8RulerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint();
        int backgroundColor = ContextCompat.getColor(context, 2131099797);
        paint.setColor(backgroundColor);
        this.backgroundPaint = paint;
        Paint paint2 = new Paint(1);
        int labelColor = ContextCompat.getColor(context, 2131099798);
        paint2.setColor(labelColor);
        paint2.setTextSize(getResources().getDimension(2131165347));
        int fontResId = 2131296259;
        Typeface typeface = ResourcesCompat.getFont(context, fontResId);
        paint2.setTypeface(typeface);
        Paint.Align align = Paint.Align.CENTER;
        paint2.setTextAlign(align);
        this.labelPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setColor(-16777216);
        paint3.setStrokeWidth(Js8Util.dpToPx(this, 1.0f));
        this.tickPaint = paint3;
        Paint paint4 = new Paint();
        paint4.setColor(Color.rgb(149, 165, 166));
        this.lowBandPaint = paint4;
        Paint paint5 = new Paint();
        int resolvedColorId1 = 2131099796;
        paint5.setColor(ContextCompat.getColor(context, resolvedColorId1));
        this.midBandPaint = paint5;
        Paint paint6 = new Paint();
        int resolvedColorId2 = 2131099795;
        paint6.setColor(ContextCompat.getColor(context, resolvedColorId2));
        this.highBandPaint = paint6;
        Paint paint7 = new Paint();
        paint7.setColor(Color.rgb(230, 126, 34));
        this.wsprPaint = paint7;
        Paint paint8 = new Paint(1);
        paint8.setColor(Color.rgb(230, 126, 34));
        paint8.setTextSize(getResources().getDimension(2131165347));
        paint8.setFakeBoldText(true);
        paint8.setTextAlign(align);
        this.wsprTextPaint = paint8;
        this.filterPaint = new Paint();
    }

    /**
     * Fills a strip of height bandHeight at the bottom between two frequencies. Both edges are
     * clamped to the view, so a band lying wholly off-screen shrinks to zero width and a band
     * crossing an edge is cut off there.
     */
    public static final void drawBand(Canvas canvas, Js8RulerView view, float width, float height, float bandHeight,
            float lowHz, float highHz, Paint paint) {
        canvas.drawRect(
                RangesKt.coerceIn((lowHz - view.startHz) / view.hzPerPixel, 0.0f, width), height - bandHeight,
                RangesKt.coerceIn((highHz - view.startHz) / view.hzPerPixel, 0.0f, width), height, paint);
    }

    public final long getDialHz() {
        return this.dialHz;
    }

    public final ClosedFloatingPointRange<Float> getFilterHz() {
        return this.filterHz;
    }

    public final int getFilterOpacity() {
        return this.filterOpacity;
    }

    public final float getHzPerPixel() {
        return this.hzPerPixel;
    }

    public final Function1 getOnOffsetChanged() {
        return this.onOffsetChanged;
    }

    public final float getStartHz() {
        return this.startHz;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float bandHeight = Js8Util.dpToPx(this, 4.0f);
        canvas.drawRect(0.0f, 0.0f, width, height, this.backgroundPaint);
        float startHz = this.startHz;
        // endHz is the frequency at the right edge; ticks are drawn up to and including it.
        float endHz = this.hzPerPixel * width + startHz;
        // The widest strip is drawn first, so the narrower ones paint over its middle.
        drawBand(canvas, this, width, height, bandHeight, 0.0f, 4000.0f, this.lowBandPaint);
        drawBand(canvas, this, width, height, bandHeight, 500.0f, 3000.0f, this.midBandPaint);
        drawBand(canvas, this, width, height, bandHeight, 1000.0f, 2500.0f, this.highBandPaint);
        // uses the first label step that leaves at least 60dp between labels, else 1000 Hz
        for (Number number : ArraysKt.toList(new Integer[] {100, 200, 250, 500, 1000})) {
            int labelStepHz = number.intValue();
            // At 3 Hz/px and density 2 (60 dp = 120 px), steps of 100, 200 and 250 Hz give 33, 67
            // and 83 px and are skipped, so 500 Hz (167 px) is chosen.
            if (!(labelStepHz / this.hzPerPixel >= Js8Util.dpToPx(this, 60.0f)) && labelStepHz != 1000) {
                continue;
            }
            float tickStepHz = labelStepHz / 4.0f;
            // Ticks come every quarter of the label step, starting at the first multiple of that
            // quarter at or right of startHz; step 500 with startHz 310 gives a tick step of 125
            // and a first tick at 375.
            float curHz = (float) Math.ceil(this.startHz / tickStepHz) * tickStepHz;
            while (curHz <= endHz) {
                float tickX = (curHz - this.startHz) / this.hzPerPixel;
                // The label test and the label text both use the integer part, which matters for
                // fractional tick steps such as 250 / 4 = 62.5.
                int freqInt = (int) curHz;
                boolean labelled = freqInt % labelStepHz == 0;
                // Labelled ticks are 9 dp long; other ticks alternate between 6 dp and 3 dp by
                // even or odd tick index. With 125 Hz ticks, 1250 Hz is index 10 (6 dp) and 1375
                // Hz is index 11 (3 dp).
                float tickLength = Js8Util.dpToPx(this, labelled ? 9.0f : (int) (curHz / tickStepHz) % 2 == 0 ? 6.0f : 3.0f);
                float tickBottom = height - bandHeight;
                canvas.drawLine(tickX, tickBottom - tickLength, tickX, tickBottom, this.tickPaint);
                String freqStr = String.valueOf(freqInt);
                Paint labelPaint = this.labelPaint;
                float halfLabelWidth = labelPaint.measureText(freqStr) / 2.0f;
                // A label is drawn only if its whole text fits inside the view, so labels near the
                // edges are dropped rather than cut.
                if (labelled && tickX - halfLabelWidth >= 0.0f && halfLabelWidth + tickX <= width) {
                    canvas.drawText(freqStr, tickX, tickBottom - Js8Util.dpToPx(this, 12.0f), labelPaint);
                }
                curHz += tickStepHz;
            }
            long dialHz = this.dialHz;
            // The marker appears only for a dial from 10130000 to 10150000 Hz inclusive.
            if (10130000L <= dialHz && dialHz < 10150001L) {
                // The marker starts at audio offset 10140100 − dialHz and spans 200 Hz. A dial of
                // 10136000 with startHz 0 and 3 Hz/px puts it at x ≈ 1366.7, about 66.7 px wide,
                // before clamping.
                float wsprX = (10140100L - dialHz - this.startHz) / this.hzPerPixel;
                float wsprLeft = RangesKt.coerceIn(wsprX, 0.0f, width);
                float wsprRight = RangesKt.coerceIn(200.0f / this.hzPerPixel + wsprX, 0.0f, width);
                float bandTop = height - bandHeight;
                canvas.drawRect(wsprLeft, bandTop, wsprRight, height, this.wsprPaint);
                canvas.drawText("WSPR", (wsprLeft + wsprRight) / 2.0f, bandTop - Js8Util.dpToPx(this, 1.0f),
                        this.wsprTextPaint);
            }
            ClosedFloatingPointRange<Float> filter = this.filterHz;
            if (filter != null) {
                Paint filterPaint = this.filterPaint;
                // The opacity percent maps to alpha 0–255 by integer division, so 50 gives 127 and
                // anything over 100 clamps to 255; the shade is black.
                filterPaint.setColor(Color.argb(
                    RangesKt.coerceIn((this.filterOpacity * 255) / 100, 0, 255),
                    0,
                    0,
                    0));
                // The filter range is read from a DecodedMessage's start and end, so any other
                // DecodeResult stored here would fail the cast.
                float filterLeft = RangesKt.coerceIn((filter.getStart() - this.startHz) / this.hzPerPixel, 0.0f, width);
                float filterRight = RangesKt.coerceIn((filter.getEndInclusive() - this.startHz) / this.hzPerPixel, 0.0f, width);
                // Only the areas outside the filter are darkened, and each side is skipped when
                // the filter edge lies at or beyond that edge of the view.
                if (filterLeft > 0.0f) {
                    canvas.drawRect(0.0f, 0.0f, filterLeft, height, filterPaint);
                }
                if (filterRight < width) {
                    canvas.drawRect(filterRight, 0.0f, width, height, filterPaint);
                }
            }
            // Everything after the ticks runs once, because this return leaves the step loop after
            // the first accepted step.
            return;
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        // A down event (action 0) is consumed by returning true, which is what makes the following
        // up event (action 1) arrive here; all other actions go to the superclass.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                return super.onTouchEvent(event);
            }
            float touchX = RangesKt.coerceIn(event.getX(), 0.0f, getWidth());
            Function1 listener = this.onOffsetChanged;
            if (listener != null) {
                // Converts the clamped x back to hertz and floors it; x 100 at 3 Hz/px with
                // startHz 500 reports 800.
                listener.invoke((float) Math.floor(touchX * this.hzPerPixel + this.startHz));
            }
            // Calling performClick after the callback lets click handling and accessibility see
            // the tap as a click.
            super.performClick();
        }
        return true;
    }

    public final void setDialHz(long dialHz) {
        this.dialHz = dialHz;
        invalidate();
    }

    public final void setFilterHz(ClosedFloatingPointRange<Float> filterHz) {
        this.filterHz = filterHz;
        invalidate();
    }

    public final void setFilterOpacity(int filterOpacity) {
        this.filterOpacity = filterOpacity;
        invalidate();
    }

    public final void setHzPerPixel(float hzPerPixel) {
        this.hzPerPixel = hzPerPixel;
        invalidate();
    }

    public final void setOnOffsetChanged(Function1 function1) {
        this.onOffsetChanged = function1;
    }

    public final void setStartHz(float startHz) {
        this.startHz = startHz;
        invalidate();
    }
}
