/*
 * Draws a rounded pill that fills from left to right as `seconds` advances through `period`, with
 * a "seconds/period" label centred on top. Callers push state through `setSeconds` and
 * `setPeriod`, and each one calls `invalidate` so the next `onDraw` repaints. `onDraw` reuses one
 * `Path` as both the background shape and the clip for the fill.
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

public final class Js8CycleProgressView extends View {
    public final Paint backgroundPaint;
    public final Path clipPath;
    public final Paint progressPaint;
    public int seconds;
    /**
     * Defaults to 15. Values below 1 are replaced by 1 only when computing the fill width; the
     * label still shows the raw value.
     */
    public int period = 15;
    public final Paint textPaint;

    public Js8CycleProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint(1);
        paint.setColor(-1);
        this.backgroundPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(ContextCompat.getColor(context, 2131099801));
        this.progressPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setColor(-16777216);
        paint3.setTextSize(getResources().getDimension(2131165347) * 0.85f);
        paint3.setTypeface(ResourcesCompat.getFont(context, 2131296259));
        paint3.setTextAlign(Paint.Align.CENTER);
        this.textPaint = paint3;
        this.clipPath = new Path();
    }

    public final int getPeriod() {
        return this.period;
    }

    public final int getSeconds() {
        return this.seconds;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The corner radius is 5/14 of the height, so a view 28px tall gets a 10px radius.
        float f = (height * 5.0f) / 14.0f;
        this.clipPath.reset();
        this.clipPath.addRoundRect(0.0f, 0.0f, width, height, f, f, Path.Direction.CW);
        canvas.drawPath(this.clipPath, this.backgroundPaint);
        int i = this.period;
        // Keeps the division below from dividing by zero or flipping sign when `period` is 0 or
        // negative.
        if (i < 1) {
            i = 1;
        }
        // Width of the elapsed part of the cycle.
        float f2 = (this.seconds * width) / i;
        // Example: seconds 6, period 15 and width 300 give a 120px fill. Zero or negative seconds
        // draw no fill at all.
        if (f2 > 0.0f) {
            // Clipping to the same rounded path keeps the fill inside the background's corners.
            // The save and restore stop that clip from also cutting the label drawn afterwards.
            canvas.save();
            canvas.clipPath(this.clipPath);
            canvas.drawRoundRect(0.0f, 0.0f, f2, height, f, f, this.progressPaint);
            canvas.restore();
        }
        String str = this.seconds + "/" + this.period;
        float f3 = width / 2.0f;
        float f4 = height / 2.0f;
        // Moving the baseline down by 0.35 of the text size roughly centres the digits vertically
        // on the pill.
        canvas.drawText(str, f3, this.textPaint.getTextSize() * 0.35f + f4, this.textPaint);
    }

    public final void setPeriod(int i) {
        this.period = i;
        invalidate();
    }

    public final void setSeconds(int i) {
        this.seconds = i;
        invalidate();
    }
}
