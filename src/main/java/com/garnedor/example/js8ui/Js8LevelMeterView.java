/*
 * Vertical audio level meter on a 0–100 scale. It draws a labelled axis with ticks every 10, a bar
 * for `level`, a triangular peak-hold marker, and a dB readout along the bottom. Callers assign
 * `level`, `peakHold`, `clipLevel` and `levelDb` directly; `onDraw` reads them, and the bar colour
 * depends on `clipLevel` and `peakHold`. Horizontal sizes scale with a width factor so the meter
 * still fits views narrower than 87dp.
 */
package com.garnedor.example.js8ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import kotlin.collections.ArrayDeque;
import kotlin.internal.ProgressionUtilKt;

import app.ui3.Js8Util;

public final class Js8LevelMeterView extends View {
    public final Paint barPaint;
    public float clipLevel;
    public final int normalColor;
    public final Paint tickPaint;
    public final Paint labelPaint;
    public float levelDb;
    public float level;
    public float peakHold;
    public final Path markerPath = new Path();
    public final ArrayDeque peakTracker = new ArrayDeque();

    public Js8LevelMeterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setTextSize(getResources().getDimension(2131165347));
        paint.setTypeface(ResourcesCompat.getFont(context, 2131296259));
        paint.setTextAlign(Paint.Align.RIGHT);
        this.labelPaint = paint;
        Paint paint2 = new Paint();
        paint2.setColor(-1);
        paint2.setStrokeWidth(Js8Util.dpToPx(this, 1.0f));
        this.tickPaint = paint2;
        this.normalColor = ContextCompat.getColor(context, 2131099781);
        this.barPaint = new Paint();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Scale factor for narrow views, capped at 1.
        float width = getWidth() / Js8Util.dpToPx(this, 87.0f);
        if (width > 1.0f) {
            width = 1.0f;
        }
        // Example: a 58dp-wide view gives a factor of about 0.67, which shrinks horizontal
        // offsets. Any factor below 1 also drops the text to 85% size.
        this.labelPaint.setTextSize(getResources().getDimension(2131165347) * (width < 1.0f ? 0.85f : 1.0f));
        float fDpToPx = Js8Util.dpToPx(this, 12.0f);
        // The scale runs from 12dp below the top to 30dp above the bottom, leaving room for the dB
        // label. `f` is its height in pixels.
        float height = getHeight() - Js8Util.dpToPx(this, 30.0f);
        float fDpToPx2 = Js8Util.dpToPx(this, 50.0f) * width;
        float f = height - fDpToPx;
        canvas.drawLine(fDpToPx2, fDpToPx, fDpToPx2, height, this.tickPaint);
        int last = ProgressionUtilKt.getProgressionLastElement(0, 100, 10);
        if (last >= 0) {
            int i2 = 0;
            // Steps `i2` by 10 from 0 and stops after drawing the tick where `i2` equals `last`.
            while (true) {
                // A value v sits at height - v*f/100, which puts 0 at the bottom and 100 at the
                // top.
                float f2 = height - ((i2 * f) / 100.0f);
                // 10, 30, 50, 70 and 90 get long 6dp ticks with labels. 0, 20, 40, 60, 80 and 100
                // get short 3dp ticks and no label.
                float f3 = i2 % 20 == 10 ? 6.0f : 3.0f;
                canvas.drawLine(fDpToPx2 - (Js8Util.dpToPx(this, f3) * width), f2, fDpToPx2, f2, this.tickPaint);
                if (f3 > 5.9f) {
                    canvas.drawText(String.valueOf(i2), fDpToPx2 - (Js8Util.dpToPx(this, 8.0f) * width), (this.labelPaint.getTextSize() * 0.35f) + f2, this.labelPaint);
                }
                if (i2 == last) {
                    break;
                } else {
                    i2 += 10;
                }
            }
        }
        // `levelDb` is truncated toward zero, so -3.7 shows as "-3 dB".
        canvas.drawText(((int) this.levelDb) + " dB", (Js8Util.dpToPx(this, 18.0f) * width) + fDpToPx2, getHeight() - Js8Util.dpToPx(this, 8.0f), this.labelPaint);
        // The `clipLevel` check wins over `peakHold`. `normalColor` is used only when `clipLevel`
        // is at most 85 and `peakHold` is at least 15.
        this.barPaint.setColor(this.clipLevel > 85.0f ? -65536 : this.peakHold < 15.0f ? -256 : this.normalColor);
        float fDpToPx3 = (Js8Util.dpToPx(this, 6.0f) * width) + fDpToPx2;
        float fDpToPx4 = (width * Js8Util.dpToPx(this, 22.0f)) + fDpToPx2;
        float f4 = this.level;
        // The bar spans 6dp to 22dp right of the axis, scaled by the width factor. Example: level
        // 50 on a 200px scale draws a 100px bar. Zero or negative levels draw nothing.
        if (f4 > 0.0f) {
            canvas.drawRect(fDpToPx3, height - ((f4 * f) / 100.0f), fDpToPx4, height, this.barPaint);
        }
        float f5 = this.peakHold;
        if (f5 > 0.0f) {
            float f6 = height - ((f5 * f) / 100.0f);
            this.markerPath.reset();
            // A triangle 8dp tall with its base on the bar's right edge and its tip on the bar's
            // left edge, at the `peakHold` height.
            this.markerPath.moveTo(fDpToPx4, f6 - Js8Util.dpToPx(this, 4.0f));
            this.markerPath.lineTo(fDpToPx4, Js8Util.dpToPx(this, 4.0f) + f6);
            this.markerPath.lineTo(fDpToPx3, f6);
            this.markerPath.close();
            canvas.drawPath(this.markerPath, this.tickPaint);
        }
    }
}
