/*
 * Holds one child drawn at a fixed design size (1077 × 714 dp by default) and fits, zooms and pans
 * it through view scale and translation instead of laying it out again. onMeasure and onLayout
 * give the child its design size and a top-left pivot, and compute fitScale, the largest scale at
 * which it fits the padded area. updateTransform then centres or clamps the translation and
 * applies it. Two-finger gestures are taken over in dispatchTouchEvent, which pans by the finger
 * centroid and feeds the scale detector; single-finger events still reach the child. zoomTo,
 * resetZoom and updateTransform all share the scale and translation state.
 */
package com.garnedor.example.js8ui;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import app.ui3.GestureHandler;
import app.ui3.ZoomScaleListener;

public final class Js8ZoomLayout extends FrameLayout {
    public float designWidthDp;
    public float designHeightDp;
    public boolean zoomable;
    /**
     * The upper zoom limit is a multiple of fitScale, not an absolute scale; a value of 4 allows
     * up to four times the fitted size.
     */
    public float maxZoomFactor;
    public final float density;
    public float scale;
    /**
     * Recomputed on every layout; zoomTo never lets scale fall below it.
     */
    public float fitScale;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public float lastFocusX;
    public float lastFocusY;
    public float translationX;
    public float translationY;
    /**
     * Set once a second pointer appears and kept until the gesture ends, so the child never
     * receives the rest of a pinch.
     */
    public boolean multiTouch;
    /**
     * Lets onLayout reset the zoom only on the first layout or when the bounds change, so ordinary
     * relayouts keep the user's zoom.
     */
    public boolean initialized;

    public Js8ZoomLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.designWidthDp = 1077.0F;
        this.designHeightDp = 714.0F;
        this.zoomable = true;
        this.maxZoomFactor = 4.0F;
        this.density = getResources().getDisplayMetrics().density;
        this.scale = 1.0F;
        this.fitScale = 1.0F;
        this.scaleDetector =
                new ScaleGestureDetector(
                        context, new ZoomScaleListener(this, 1));
        this.gestureDetector =
                new GestureDetector(context, new GestureHandler(this, 2));
        setClipToPadding(true);
        setClipChildren(true);
    }

    /** Sets the scale within the fit-to-max range while keeping the focus point in place. */
    public static final void zoomTo(Js8ZoomLayout layout, float targetScale, float focusX, float focusY) {
        // At scale 1 with translationX 0, zooming to 2 around focusX 500 gives translationX 500 −
        // 500 × 2 = −500, so the content point that was at x 500 stays there; updateTransform may
        // then move it to respect the edges.
        float fitScale = layout.fitScale;
        float newScale = RangesKt.coerceIn(targetScale, fitScale, layout.maxZoomFactor * fitScale);
        float offsetX = focusX - layout.translationX;
        float ratio = newScale / layout.scale;
        layout.translationX = focusX - offsetX * ratio;
        layout.translationY = focusY - (focusY - layout.translationY) * ratio;
        layout.scale = newScale;
        layout.updateTransform();
    }

    /** The name the gesture listeners use for zoomTo. */
    public static void applyScale(Js8ZoomLayout layout, float targetScale, float focusX, float focusY) {
        zoomTo(layout, targetScale, focusX, focusY);
    }

    public final float getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public final float getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private final View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public final void updateTransform() {
        View child = getChild();
        if (child == null) {
            return;
        }
        // This is the child's on-screen size: it is measured at design size and scaled about its
        // top-left pivot.
        float scaledW = this.designWidthDp * this.density * this.scale;
        float scaledH = this.designHeightDp * this.density * this.scale;
        float paddingLeft = getPaddingLeft();
        float paddingTop = getPaddingTop();
        // A dimension that fits is centred. One that overflows is clamped so no gap opens inside
        // the padded area; with 1000 available, scaledW 1500 and no padding, translationX stays
        // within −500..0.
        if (scaledW <= getAvailableWidth()) {
            this.translationX = paddingLeft + ((getAvailableWidth() - scaledW) / 2.0F);
        } else {
            this.translationX =
                    RangesKt.coerceIn(
                            this.translationX,
                            (getAvailableWidth() + paddingLeft) - scaledW,
                            paddingLeft);
        }
        if (scaledH <= getAvailableHeight()) {
            this.translationY = paddingTop + ((getAvailableHeight() - scaledH) / 2.0F);
        } else {
            this.translationY =
                    RangesKt.coerceIn(
                            this.translationY,
                            (getAvailableHeight() + paddingTop) - scaledH,
                            paddingTop);
        }
        child.setScaleX(this.scale);
        child.setScaleY(this.scale);
        child.setTranslationX(this.translationX);
        child.setTranslationY(this.translationY);
    }

    public final void resetZoom() {
        // Returns to fitScale centred on both axes, the same state onLayout sets on every pass
        // when zoom is disabled.
        float scaledW = this.designWidthDp * this.density;
        float scaledH = this.designHeightDp * this.density;
        this.scale = this.fitScale;
        float paddingLeft = getPaddingLeft();
        this.translationX =
                paddingLeft + ((getAvailableWidth() - (scaledW * this.scale)) / 2.0F);
        float paddingTop = getPaddingTop();
        this.translationY =
                paddingTop + ((getAvailableHeight() - (scaledH * this.scale)) / 2.0F);
        updateTransform();
    }

    public final float getDesignHeightDp() {
        return this.designHeightDp;
    }

    public final float getDesignWidthDp() {
        return this.designWidthDp;
    }

    public final float getMaxZoomFactor() {
        return this.maxZoomFactor;
    }

    public final boolean getZoomable() {
        return this.zoomable;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChild();
        if (child != null) {
            // With the pivot at the top-left, translation is the on-screen position of the child's
            // top-left corner, which the centring and clamping maths rely on.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            child.setPivotX(0.0F);
            child.setPivotY(0.0F);
        }
        float scaledW = this.designWidthDp * this.density;
        float scaledH = this.designHeightDp * this.density;
        // With 1080 × 1920 px available at density 3, the design is 3231 × 2142 px, giving
        // min(0.334, 0.896) ≈ 0.334, so the width sets the fit.
        this.fitScale =
                Math.min(getAvailableWidth() / scaledW, getAvailableHeight() / scaledH);
        // Without zoom, the child is fitted and centred again on every layout, whatever the
        // earlier state.
        if (!this.zoomable) {
            this.scale = this.fitScale;
            float paddingLeft = getPaddingLeft();
            this.translationX =
                    paddingLeft
                            + ((getAvailableWidth() - (scaledW * this.scale)) / 2.0F);
            float paddingTop = getPaddingTop();
            this.translationY =
                    paddingTop
                            + ((getAvailableHeight() - (scaledH * this.scale)) / 2.0F);
            updateTransform();
            return;
        }
        if (this.initialized && !changed) {
            return;
        }
        this.initialized = true;
        resetZoom();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        View child = getChild();
        if (child != null) {
            // The child always gets exactly the design size, independent of the container, which
            // itself takes the size it is offered.
            int scaledW = (int) (this.designWidthDp * this.density);
            int scaledH = (int) (this.designHeightDp * this.density);
            child.measure(
                    MeasureSpec.makeMeasureSpec(scaledW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(scaledH, MeasureSpec.EXACTLY));
        }
    }

    public final void setDesignHeightDp(float designHeightDp) {
        this.designHeightDp = designHeightDp;
    }

    public final void setDesignWidthDp(float designWidthDp) {
        this.designWidthDp = designWidthDp;
    }

    public final void setMaxZoomFactor(float maxZoomFactor) {
        this.maxZoomFactor = maxZoomFactor;
    }

    public final void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Clipping keeps a scaled or translated child from drawing outside this view's bounds.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.zoomable) {
            return super.dispatchTouchEvent(ev);
        }
        // A new gesture (action 0) clears the pinch flag, so each gesture starts out delivered to
        // the children.
        if (ev.getActionMasked() == 0) {
            this.multiTouch = false;
        }
        if (!this.multiTouch && ev.getPointerCount() >= 2) {
            this.multiTouch = true;
            // A cancel copy is sent to the children once, so a child that began handling the first
            // finger drops it before the pinch is taken over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(3);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (this.multiTouch) {
            // When a pointer goes up (action 6) it is left out of the centroid, so the focus does
            // not jump toward the lifting finger.
            int skipIndex = ev.getActionMasked() == 6 ? ev.getActionIndex() : -1;
            float sumX = 0.0F;
            float sumY = 0.0F;
            int count = 0;
            int pointerCount = ev.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                if (i != skipIndex) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            if (count > 0) {
                sumX /= count;
                sumY /= count;
            }
            // Only move events pan, by adding the centroid shift since the previous event; other
            // events just refresh lastFocus so the next move starts from the new centroid.
            if (ev.getActionMasked() == 2 && count > 0) {
                this.translationX += sumX - this.lastFocusX;
                this.translationY += sumY - this.lastFocusY;
                updateTransform();
            }
            this.lastFocusX = sumX;
            this.lastFocusY = sumY;
            // The scale detector sees every event, including those used for panning, so pinch zoom
            // and two-finger pan work together.
            this.scaleDetector.onTouchEvent(ev);
            // Up or cancel ends the pinch, and both branches consume the event, so nothing from a
            // pinch reaches the children.
            if (ev.getActionMasked() == 1 || ev.getActionMasked() == 3) {
                this.multiTouch = false;
                return true;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!this.zoomable) {
            return super.onTouchEvent(ev);
        }
        // For events delivered to the layout itself, the scale detector runs first, and the
        // gesture detector runs only when no scale is in progress.
        this.scaleDetector.onTouchEvent(ev);
        if (!this.scaleDetector.isInProgress()) {
            this.gestureDetector.onTouchEvent(ev);
        }
        return true;
    }

}
