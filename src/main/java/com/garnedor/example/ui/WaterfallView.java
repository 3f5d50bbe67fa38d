/*
 * Displays a waterfall bitmap produced by a WaterfallRenderer, scaled to the view. It draws an
 * optional darkening filter overlay and a checkered TX marker on top, and turns taps into TX
 * offset frequencies. setEngine attaches the renderer and gives it an invalidator callback. The
 * setters store overlay values and request a redraw, while setDisplay and addLabel also change
 * renderer state and paint into its shared waterfall canvas. Drawing and touch handling both
 * convert pixels to frequencies through getHzPerPixel and getDisplayStartHz, so the two stay
 * aligned.
 */
package com.garnedor.example.ui;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.ui4.DisplaySettings;
import app.ui4.LabelEntry;
import app.ui4.TimedSegment;
import app.ui4.WaterfallInvalidator;
import app.ui4.WaterfallRenderer;

import com.garnedor.example.service.ExpiryPredicate;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Triple;

/**
 * Waterfall display: blits the renderer's bitmap scaled to the view, draws the
 * optional filter overlay and the TX marker on top, and turns taps into TX
 * offset changes.
 */
public final class WaterfallView extends View {

    private static final String TAG = "WaterfallView";

    /**
     * The renderer owns the bitmap, canvas, handler and label store. It is null until setEngine is
     * called, and every method here that uses it checks for null first.
     */
    public WaterfallRenderer engine;

    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are reused by onDraw on every frame rather than allocated for each draw.
     */
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();

    /**
     * The left edge of the TX marker in Hz; the marker spans bandwidthHz to the right of it.
     */
    public float txOffsetHz = 1500f;   // set by setTxOffsetHz
    public float bandwidthHz = 50f;     // set by setBandwidthHz

    // Filter overlay: darkens the waterfall outside the passband.
    public boolean filterEnabled;

    /** 0..100. */
    public int filterOpacityPercent = 50;

    /**
     * The passband is filterCenterHz ± filterWidthHz/2, so the defaults of 1500 and 2000 give a
     * passband from 500 to 2500 Hz.
     */
    public float filterCenterHz = 1500f;
    public float filterWidthHz = 2000f;

    /**
     * The fill colour is rebuilt in onDraw from filterOpacityPercent, while the edge colour is set
     * once in the instance initializer.
     */
    public final Paint filterFillPaint = new Paint();
    public final Paint filterEdgePaint = new Paint();

    /**
     * onDisplayChanged fires at the end of every setDisplay call, even with no renderer attached.
     * onOffsetChanged receives the tapped frequency from onTouchEvent.
     */
    public Function0 onDisplayChanged;
    public Function1 onOffsetChanged;
    public Function1 onHold;

    public WaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Marks the view clickable, which matches the performClick call made on a tap.
        setClickable(true);
    }

    public void setEngine(WaterfallRenderer engine) {
        // Detaches the previous renderer's callback so that renderer stops invalidating this view.
        if (this.engine != null) this.engine.resetCallback = null;
        this.engine = engine;
        if (engine != null) {
            engine.resetCallback = new WaterfallInvalidator(this, 0);
        }
        // Resizes only once the view has been laid out; before that, onSizeChanged does the resize
        // later.
        if (engine != null && getWidth() > 0 && getHeight() > 0) {
            engine.resize(getWidth(), getHeight());
        }
        // postInvalidate, unlike invalidate, can be called from any thread.
        postInvalidate();
    }

    /**
     * Set the TX audio offset marker. Negative values are clamped to 0.
     */
    public void setTxOffsetHz(float hz) {
        // For example, -20 Hz is stored as 0 Hz.
        this.txOffsetHz = hz < 0f ? 0f : hz;
        postInvalidate();
    }

    /** Set the bandwidth drawn from the TX offset upwards. */
    public void setBandwidthHz(float hz) {
        this.bandwidthHz = hz;
        postInvalidate();
    }

    /** Shows or hides the filter overlay. */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        postInvalidate();
    }

    /**
     * Filter opacity in the range 0..100, mapped to the alpha channel of the
     * black overlay drawn outside the passband.
     */
    public void setFilterOpacityPercent(int percent) {
        // Stored unclamped; onDraw converts it to an alpha value and clamps that to 0..255, so 50
        // gives 50*255/100 = 127.
        filterOpacityPercent = percent;
        postInvalidate();
    }

    /** Filter passband centre in Hz. Pair with {@link #setFilterWidthHz} for the filter. */
    public void setFilterCenterHz(float hz) {
        filterCenterHz = hz;
        postInvalidate();
    }

    /** Width of the filter passband in Hz. */
    public void setFilterWidthHz(float hz) {
        filterWidthHz = hz;
        postInvalidate();
    }

    // The whole-Hz forms the settings controller passes
    public void setFilterCenterHz(int hz) {
        setFilterCenterHz((float) hz);
    }

    public void setFilterWidthHz(int hz) {
        setFilterWidthHz((float) hz);
    }

    /** Sets the band label text on the renderer. */
    public void setBandText(String text) {
        if (engine == null) return;
        // Only stored; no redraw is requested here.
        engine.callsignText = text;
    }

    /**
     * Swaps in new display settings and reacts to what changed. A new spectrum share blanks the
     * rows either spectrum height covered and fires the reset callback. A change to the start, bin
     * scale, gain, zero, flatten or colours reschedules the renderer's redraw task. The renderer's
     * current settings must be non-null, since old is read without a check.
     */
    public void setDisplay(DisplaySettings value) {
        if (engine != null) {
            DisplaySettings old = engine.settings;
            engine.settings = value;

            if (old.percent2D != value.percent2D) {
                int oldHeight = engine.spectrumHeight(old);
                int newHeight = engine.spectrumHeight(value);
                // This takes the top of the taller spectrum area. For example, with bitmapHeight
                // 400, old height 100 and new height 150, fillFrom = min(300, 250) = 250, so rows
                // 250 to 400 are blanked.
                int fillFrom = Math.min(engine.bitmapHeight - oldHeight, engine.bitmapHeight - newHeight);
                // Blank the rows the resized spectrum area no longer covers.
                Canvas canvas = engine.waterfallCanvas;
                if (canvas != null) {
                    Paint paint = new Paint();
                    paint.setColor(0xFF000000);
                    canvas.drawRect(0f, fillFrom, engine.bitmapWidth, engine.bitmapHeight, paint);
                }
                Object cb = engine.resetCallback;
                if (cb != null) ((Function0) cb).invoke();
            }

            if (old.startHz        != value.startHz
                || old.binsPerPixel != value.binsPerPixel
                || old.gain         != value.gain
                || old.zero         != value.zero
                || old.flatten      != value.flatten
                || !Arrays.equals(old.colours, value.colours)) {
                Handler handler = engine.handler;
                Runnable redraw = engine.redrawTask;
                // Removing the task before posting it debounces changes: several changes within
                // 100 ms cause only one redraw.
                handler.removeCallbacks(redraw);
                handler.postDelayed(redraw, 100L);
            }
        }
        if (onDisplayChanged != null) onDisplayChanged.invoke();
        invalidate();
    }

    public void setOnDisplayChanged(Function0 cb) { onDisplayChanged = cb; }

    public void setOnOffsetChanged(Function1 cb) { onOffsetChanged = cb; }

    public void setOnHold(Function1 cb) { onHold = cb; }

    public Function0 getOnDisplayChanged() { return onDisplayChanged; }

    public Function1 getOnOffsetChanged() { return onOffsetChanged; }

    public Function1 getOnHold() { return onHold; }

    public void setCyclePeriod(int periodInFrames) {
        if (engine != null) {
            // Clamped to at least 1, so 0 or a negative period becomes 1.
            engine.cycleSeconds = Math.max(1, periodInFrames);
        }
    }

    /**
     * Returns the frequency span of one view pixel, or 0 before layout, in which case onDraw and
     * onTouchEvent skip their frequency work. Without a renderer it assumes 3000 Hz across the
     * width, for example 3 Hz per pixel at 1000 px wide.
     */
    public float getHzPerPixel() {
        if (getWidth() <= 0) return 0f;
        if (engine != null) {
            // Hz per bin times bins per pixel, divided by the zoom (at least 0.1).
            DisplaySettings s = engine.settings;
            float hzPerBin = 0.7324219f * s.binsPerPixel;
            // For example, a zoom of 0.05 divides by 0.1, giving ten times hzPerBin.
            return hzPerBin / (s.zoom < 0.1f ? 0.1f : s.zoom);
        }
        return 3000f / getWidth();
    }

    public float getDisplayStartHz() {
        // Returns 0 without a renderer, so frequencies then map from the left edge.
        return engine != null ? engine.settings.startHz : 0f;
    }

    public float getBandwidthHz() { return bandwidthHz; }

    public float getFilterCenterHz() { return filterCenterHz; }

    public boolean getFilterEnabled() { return filterEnabled; }

    public int getFilterOpacityPercent() { return filterOpacityPercent; }

    public float getFilterWidthHz() { return filterWidthHz; }

    public float getTxOffsetHz() { return txOffsetHz; }

    /**
     * Adds a text label anchored at a frequency and time. A label with the
     * same text within a second and 10 Hz of an existing one is ignored;
     * otherwise the label is moved down by whole rows until it clears the
     * labels it would overlap, stored (at most 400 are kept) and painted with
     * its marker straight into the renderer's waterfall canvas.
     *
     * @param text       Text to draw.
     * @param freqHz     Anchor frequency in Hz.
     * @param timeMs     Time of the anchor.
     * @param bin        Where the marker starts horizontally.
     * @param historyPos Time at which the marker ends vertically.
     */
    public void addLabel(String text, float freqHz, long timeMs, float bin, long historyPos) {
        WaterfallRenderer renderer = engine;
        if (renderer == null) return;

        // The anchor is kept no earlier than the first row's time; the marker end shifts with it.
        ArrayDeque rows = renderer.timedEntries;
        TimedSegment oldest = (TimedSegment) rows.firstOrNull();
        // For example, with timeMs 4000 and the oldest row at 6000, at becomes 6000 and historyAt
        // moves 2000 later than historyPos.
        long at = oldest != null ? Math.max(timeMs, oldest.timeMs) : timeMs;
        long historyAt = historyPos - (timeMs - at);

        // Skip a label already present with the same text within 1 s and 10 Hz.
        ArrayDeque labels = renderer.forkLabels;
        for (LabelEntry old : (Iterable<LabelEntry>) labels) {
            // The check uses the capped anchor. For example, an existing label at 6000 ms and 1495
            // Hz blocks a new one with the same text at 6800 ms and 1500 Hz.
            if (Objects.equals(old.text, text)
                && Math.abs(old.timeMs - at) < 1000L
                && Math.abs(old.freqHz - freqHz) < 10f) {
                return;
            }
        }

        TimedSegment newest = (TimedSegment) rows.lastOrNull();
        if (newest != null) {
            // Labels that ExpiryFilter matches against the newest row's time are removed before
            // placement, so they take no part in the collision checks below.
            CollectionsKt.removeAll(labels, new ExpiryPredicate(newest.timeMs, 6));
        }

        renderer.prepare();
        // maxY is the first row of the spectrum area; a label may only be moved down while its top
        // stays above it.
        int maxY = renderer.bitmapHeight - renderer.spectrumHeight(renderer.settings);
        Paint paint = renderer.paint;
        float labelH = paint.getFontSpacing();
        float xLeft = renderer.freqToX(freqHz);
        float xRight = paint.measureText(text) + xLeft;
        int proposedY = renderer.timeToY(at);
        // Left, right and top of every existing label.
        List<Triple> taken = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(labels, 10));
        for (LabelEntry e : (Iterable<LabelEntry>) labels) {
            float ex = renderer.freqToX(e.freqHz);
            taken.add(new Triple(Float.valueOf(ex),
                Float.valueOf(paint.measureText(e.text) + ex),
                Float.valueOf(renderer.labelY(e))));
        }
        // Example: with proposedY 100, labelH 20 and an overlapping label whose top is 110, rows 0
        // (top 100) and 1 (top 120) collide, while row 2 (top 140) is clear, so row becomes 2.
        int row = 0;
        while (true) {
            float labTop = row * labelH + proposedY;
            // The search stops when the candidate row reaches the spectrum area, even if that row
            // still overlaps, or immediately when there is no label to avoid.
            if (!(labTop < maxY) || taken.isEmpty()) break;
            boolean collision = false;
            for (Triple p : taken) {
                float left = ((Number) p.getFirst()).floatValue();
                float right = ((Number) p.getSecond()).floatValue();
                float top = ((Number) p.getThird()).floatValue();
                // The comparisons are strict, so boxes that only touch at an edge do not count as
                // colliding.
                if (left < xRight && xLeft < right
                    && top < labTop + labelH && labTop < top + labelH) {
                    collision = true;
                    break;
                }
            }
            if (!collision) break;
            row++;
        }
        LabelEntry entry = new LabelEntry(at, freqHz, text, row, bin, historyAt);
        labels.addLast(entry);
        while (labels.size() > 400) {
            labels.removeFirst();
        }

        // Paint into the shared waterfall canvas.
        Canvas canvas = renderer.waterfallCanvas;
        // The label stays stored even when there is no canvas yet; only the painting is skipped.
        if (canvas == null) return;

        int maxRows = renderer.bitmapHeight - renderer.spectrumHeight(renderer.settings);
        renderer.prepare();
        float zoom = renderer.settings.zoom;
        zoom = zoom < 0.1f ? 0.1f : zoom;
        float labelTop = renderer.labelY(entry);
        float markerTop = renderer.timeToY(entry.timeMs);
        if (markerTop < maxRows) {
            // The marker spans horizontally from the bin position to the anchor frequency and
            // vertically from the anchor time to historyPos, with both x values scaled by the
            // clamped zoom.
            RectF markerRect = new RectF(renderer.freqToUnscaledX(entry.bin) * zoom, markerTop,
                renderer.freqToUnscaledX(entry.freqHz) * zoom, renderer.timeToY(entry.historyPos));
            // Labels within 4·zoom pixels of the marker are also cut out of the clip.
            float expand = 4 * zoom;

            // Keep the marker from drawing over nearby labels' text.
            canvas.save();
            // Clipping to the rows above the spectrum area keeps the marker out of it.
            canvas.clipRect(0, 0, renderer.bitmapWidth, maxRows);
            for (LabelEntry other : (Iterable<LabelEntry>) labels) {
                if (other == entry) continue;
                float ox = renderer.freqToX(other.freqHz);
                float oy = renderer.labelY(other);
                RectF otherRect = new RectF(ox, oy, paint.measureText(other.text) + ox, paint.getFontSpacing() + oy);
                if (otherRect.intersects(markerRect.left - expand, markerRect.top - expand,
                        markerRect.right + expand, markerRect.bottom + expand)) {
                    // Uses clipOutRect on API 26 and later and Region.Op.DIFFERENCE before that;
                    // both exclude the other label's box from drawing.
                    if (Build.VERSION.SDK_INT >= 26) {
                        canvas.clipOutRect(otherRect);
                    } else {
                        canvas.clipRect(otherRect, Region.Op.DIFFERENCE);
                    }
                }
            }

            Paint markerPaint = renderer.markerPaint;
            markerPaint.setStrokeWidth(zoom);
            markerPaint.setShadowLayer(3 * zoom, 0f, 0f, 0xFF000000);
            // Drawing the same rectangle four times composites its shadow four times over, which
            // strengthens the dark halo.
            for (int i = 0; i < 4; i++) {
                canvas.drawRect(markerRect, markerPaint);
            }
            canvas.restore();

            // Text is drawn only when its top lies above the spectrum area, with the baseline
            // placed one text size below that top.
            if (labelTop < maxRows) {
                canvas.save();
                canvas.clipRect(0, 0, renderer.bitmapWidth, maxRows);
                float textX = renderer.freqToX(entry.freqHz);
                float textY = paint.getTextSize() + labelTop;
                // Drawing the text eight times over lets any translucency or shadow the paint
                // carries build up.
                for (int i = 0; i < 8; i++) {
                    canvas.drawText(entry.text, textX, textY, paint);
                }
                canvas.restore();
            }
        }

        // Tells the attached view that the shared canvas has changed.
        Object cb = renderer.resetCallback;
        if (cb != null) ((Function0) cb).invoke();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (engine != null) {
            // Reinstalls the callback that onDetachedFromWindow cleared.
            engine.resetCallback = new WaterfallInvalidator(this, 1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (engine != null) {
            engine.resetCallback = null;
            // Stops the frame loop and drops any pending frame, so no frame work runs while the
            // view is detached.
            engine.animating = false;
            engine.handler.removeCallbacks(engine.frameTask);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        if (engine != null) bitmap = engine.waterfallBitmap;

        if (bitmap == null) {
            // No bitmap yet: plain black background.
            canvas.drawColor(0xFF000000);
        } else {
            // 1) Blit the waterfall bitmap, scaled to view.
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The whole bitmap is stretched to the view, so the bitmap and view sizes may differ.
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
        }

        // 2) Filter overlay — darken both sides outside the passband and
        //    mark its edges.
        float hzPerPixel = getHzPerPixel();
        // The overlay is skipped before layout or when the width is not positive.
        if (filterEnabled && filterWidthHz > 0f && hzPerPixel > 0f) {
            // Re-build the fill paint on the fly so opacity changes
            // propagate without an explicit re-configure call.
            filterFillPaint.setColor(Color.argb(
                RangesKt.coerceIn(filterOpacityPercent * 255 / 100, 0, 255), 0, 0, 0));

            float leftX = filterCenterHz - filterWidthHz / 2f;
            // Example: with the centre at 1500 Hz, width 2000 Hz, start 0 and 3 Hz per pixel,
            // fillLeft is about 166.7 and fillRight about 833.3.
            float fillLeft  = RangesKt.coerceIn((leftX - getDisplayStartHz()) / hzPerPixel, 0f, getWidth());
            float rightX = filterCenterHz + filterWidthHz / 2f;
            float fillRight = RangesKt.coerceIn((rightX - getDisplayStartHz()) / hzPerPixel, 0f, getWidth());

            // A side is darkened only when its passband edge falls inside the view; clamping to 0
            // or the width hides a side that lies off-screen.
            if (fillLeft > 0) {
                canvas.drawRect(0, 0, fillLeft, getHeight(), filterFillPaint);
                canvas.drawLine(fillLeft, 1, fillLeft, getHeight(), filterEdgePaint);
            }
            if (fillRight < getWidth()) {
                canvas.drawRect(fillRight, 0, getWidth(), getHeight(), filterFillPaint);
                canvas.drawLine(fillRight, 1, fillRight, getHeight(), filterEdgePaint);
            }
        }

        // 3) TX marker — the signal bandwidth starting at the TX offset.
        if (hzPerPixel > 0f) {
            // Example: with the offset at 1500 Hz, start 0 and 3 Hz per pixel, txLeft = 500, and
            // 50 Hz of bandwidth gives txWidth = (int)(16.67 + 0.5) = 17, so txRight = 516.
            int txLeft = RangesKt.coerceIn(
                (int) ((txOffsetHz - getDisplayStartHz()) / hzPerPixel + 0.5f), 0, getWidth());
            int txWidth = (int) (bandwidthHz / hzPerPixel + 0.5f);
            // Both drawRect calls use the same rectangle, so the red stroke outlines the checkered
            // fill exactly.
            int txRight = txLeft + txWidth - 1;
            int einset = 1;
            // checkered fill
            canvas.drawRect(txLeft + einset, 1, txRight, getHeight() - 1, txFillPaint);
            // red outline
            canvas.drawRect(txLeft + einset, 1, txRight, getHeight() - 1, txEdgePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (engine != null) {
            // Keeps the renderer's bitmap matching the view size.
            engine.resize(w, h);
        }
    }

    /**
     * These paints are created in the instance initializer below, which runs before the
     * constructor body, so onDraw always finds them set.
     */
    public final Paint txEdgePaint;
    public final Paint txFillPaint;
    /**
     * longPressed is reset on every touch-down and checked on touch-up to decide whether the
     * gesture counts as a tap.
     */
    public boolean longPressed;
    public float touchDownX;
    public float touchDownY;
    /**
     * Posted on touch-down and removed on a move beyond the slop, on cancel and on release.
     */
    public final Runnable longPressTask = () -> {
                    // The long press sets longPressed and, if a hold callback is set, reports
                    // the frequency under the touch-down point.
                    WaterfallView waterfallView = WaterfallView.this;
                    waterfallView.longPressed = true;
                    Function1 function1 = waterfallView.onHold;
                    if (function1 != null) {
                        float startHz = waterfallView.getDisplayStartHz();
                        float touchDownX = waterfallView.touchDownX;
                        // The frequency is the start plus x times the Hz per pixel, floored to a
                        // whole Hz. For example, start 500, 2.5 Hz per pixel and x 101 give 752.5,
                        // which is reported as 752.
                        function1.invoke((int) (float) Math.floor(waterfallView.getHzPerPixel() * touchDownX + startHz));
                    }
    };

    {
        txEdgePaint = new Paint();
        txEdgePaint.setColor(0xFFFF0000);
        txEdgePaint.setStyle(Paint.Style.STROKE);
        txEdgePaint.setStrokeWidth(2f);
        txEdgePaint.setStrokeJoin(Paint.Join.MITER);

        // Translucent white checker pattern tiled over the TX zone.
        Bitmap dither = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Only pixels (0,0) and (1,1) get the wash, and the other two stay transparent, so the
        // repeating shader produces a one-pixel checkerboard.
        int wash = Color.argb(0x4B, 0xFF, 0xFF, 0xFF);
        dither.setPixel(0, 0, wash);
        dither.setPixel(1, 1, wash);
        txFillPaint = new Paint();
        txFillPaint.setShader(new BitmapShader(
            dither,
            Shader.TileMode.REPEAT,
            Shader.TileMode.REPEAT));

        // Yellow one-pixel lines mark the passband edges.
        filterEdgePaint.setColor(0xFFFFFF00);
        filterEdgePaint.setStrokeWidth(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Arms the long-press timer with the platform's long-press timeout.
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A move beyond the touch slop cancels only the long press; releasing afterwards
                // still sets the offset, because longPressed stays false.
                if (Math.abs(event.getX() - touchDownX) > slop
                    || Math.abs(event.getY() - touchDownY) > slop) {
                    removeCallbacks(longPressTask);
                    return true;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressTask);
                if (!longPressed) {
                    float hpp = getHzPerPixel();
                    if (hpp > 0f) {
                        float x = RangesKt.coerceIn(event.getX(), 0f, getWidth());
                        // Example: x = 200 at 2.5 Hz per pixel with a start of 500 Hz gives
                        // floor(500 + 500) = 1000 Hz.
                        float hz = (float) (Math.floor(x * hpp + getDisplayStartHz()));
                        if (onOffsetChanged != null) onOffsetChanged.invoke(hz);
                        Log.d(TAG, "Tap at x=" + x + ": offset " + hz + " Hz");
                    }
                    // performClick lets click listeners and accessibility services see the tap.
                    super.performClick();
                    return true;
                }
                return true;
            default:
                break;
        }
        // Cancel and all other actions go on to the default View handling.
        return super.onTouchEvent(event);
    }
}
