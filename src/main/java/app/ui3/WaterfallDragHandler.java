/*
 * Handles touch tests and drag deltas for a DisplayLayout, with kind choosing what i does. Kinds 0
 * to 2 take a MotionEvent, add the view's own top or left to its coordinate, divide by density and
 * return whether the point falls in a panel region. Kinds 3 to 7 take a Number delta and add it to
 * one of the layout's split positions.
 */
package app.ui3;

import android.view.MotionEvent;

public final class WaterfallDragHandler extends J1.k_2 implements I1.l_2 {
    public final int kind;
    public final DisplayLayout layout;

    public WaterfallDragHandler(DisplayLayout displayLayout, int kind) {
        super(1);
        this.kind = kind;
        this.layout = displayLayout;
    }

    @Override
    public final Object i(Object obj) {
        DisplayLayout displayLayout = this.layout;
        switch (this.kind) {
            case 0: {
                // A margin of 10 is excluded at each end; with panelTopPx 100, panelBottomPx 300,
                // view top 0, event y 500 and density 2, y is 250, inside 110 to 290, so the
                // result is true.
                float y = (displayLayout.textView.getTop() + ((MotionEvent) obj).getY()) / displayLayout.density;
                return Boolean.valueOf(y > displayLayout.panelTopPx + 10.0f && y < displayLayout.panelBottomPx - 10.0f);
            }
            case 1: {
                float left = (displayLayout.waterfallView.getLeft() + ((MotionEvent) obj).getX()) / displayLayout.density;
                // The x bounds are inclusive, while y only has to lie above panelBottomPx minus
                // 10.
                return Boolean.valueOf(left >= displayLayout.panelLeftPx && left <= displayLayout.panelRightPx && (displayLayout.waterfallView.getTop() + ((MotionEvent) obj).getY()) / displayLayout.density < displayLayout.panelBottomPx - 10.0f);
            }
            case 2:
                // True for any point above listTopPx plus 33, including points above listTopPx
                // itself.
                return Boolean.valueOf((displayLayout.controlsView.getTop() + ((MotionEvent) obj).getY()) / displayLayout.density < displayLayout.listTopPx + 33.0f);
            case 3: {
                float floatValue = ((Number) obj).floatValue();
                displayLayout.bandSplitPx += floatValue;
                return v1.i.c;
            }
            case 4: {
                float floatValue2 = ((Number) obj).floatValue();
                displayLayout.callSplitPx += floatValue2;
                return v1.i.c;
            }
            case 5: {
                float floatValue3 = ((Number) obj).floatValue();
                // Moves the main and text splits by the same amount so the distance between them
                // stays fixed.
                displayLayout.mainSplitPx += floatValue3;
                displayLayout.textSplitPx += floatValue3;
                return v1.i.c;
            }
            case 6: {
                float floatValue4 = ((Number) obj).floatValue();
                displayLayout.textSplitPx += floatValue4;
                return v1.i.c;
            }
            default: {
                float floatValue5 = ((Number) obj).floatValue();
                displayLayout.waterfallSplitPx += floatValue5;
                return v1.i.c;
            }
        }
    }
}
