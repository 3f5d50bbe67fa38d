/*
 * Lays out its children as full-size pages side by side and shows one at a time by scrolling
 * horizontally by a multiple of its own width. scrollToPage switches pages: it clamps the index,
 * moves either at once or through a short decelerating animation, and reports real page changes
 * through onPageChanged. onMeasure and onLayout size every child to the container and bring the
 * scroll position back in line with the current page.
 */
package com.garnedor.example.js8ui;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function1;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public final class Js8PagerLayout extends ViewGroup {

    public static final int INITIAL_PAGE = 0;

    public Function1 onPageChanged;
    public int page;
    public float scrollOffset;
    /**
     * Kept so that a new scrollToPage call can cancel a transition that is still running before it
     * starts its own.
     */
    public ValueAnimator pageAnimator;

    public Js8PagerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void scrollToPage(int page, boolean animate) {
        int lastPage = getChildCount() - 1;
        // Clamps to the valid range: with 3 children a request for page 5 gives 2, and with no
        // children lastPage is -1, so the page becomes 0.
        int newPage = RangesKt.coerceIn(page, 0, lastPage < 0 ? 0 : lastPage);
        int pageChanged = (newPage != this.page ? 1 : 0);
        this.page = newPage;
        if (this.pageAnimator != null) {
            this.pageAnimator.cancel();
        }
        float targetOffset = (float) newPage * getWidth();
        // Before the view has a measured width every page offset is 0, so there is nothing to
        // animate and the position is set directly.
        if (animate && getWidth() != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(this.scrollOffset, targetOffset);
            animator.setDuration(220L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(a -> { this.scrollOffset = (Float) a.getAnimatedValue(); scrollTo(MathKt.roundToInt(this.scrollOffset), 0); });
            animator.start();
            this.pageAnimator = animator;
        } else {
            this.scrollOffset = targetOffset;
            scrollTo(MathKt.roundToInt(targetOffset), 0);
        }
        // The callback runs only when the clamped page differs from the previous one, and it fires
        // at once, before any animation finishes.
        if (pageChanged != 0) {
            Function1 function1 = this.onPageChanged;
            if (function1 != null) {
                function1.invoke(this.page);
            }
        }
    }

    public final Function1 getOnPageChanged() {
        return this.onPageChanged;
    }

    public final int getPage() {
        return this.page;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            // Child i covers x from i·width to (i+1)·width; with a width of 1080, page 2 sits at x
            // 2160.
            getChildAt(index).layout(index * width, 0, (index + 1) * width, bottom - top);
        }
        // Recomputing the offset from page keeps the current page aligned after a width change
        // such as rotation.
        float offset = (float) this.page * width;
        this.scrollOffset = offset;
        scrollTo(MathKt.roundToInt(offset), 0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes whatever size its parent offers, whatever the spec mode, and every
        // child is measured to that same size.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            getChildAt(index).measure(childWidthSpec, childHeightSpec);
        }
    }

    public final void setOnPageChanged(Function1 function1) {
        this.onPageChanged = function1;
    }
}
