/*
 * Turns a drag amount into a resize of a split between a chat view and its LinearLayout container,
 * with classId choosing how. Branches 0 and 1 pass the chat view first to
 * SplitPaneUtils.resizeSplit, and branch 2 passes the container first. The last branch sets the
 * chat view's width directly. The float d is either passed along or used to scale the fixed pixel
 * bounds.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.layout.SplitConfig;

public final class LayoutWidthAction extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int classId;
    public final View $chat;
    public final LinearLayout $this_initResizableSplit;
    public final float $d;

    public LayoutWidthAction(View view, LinearLayout linearLayout, float f2, int i) {
        super(1);
        this.classId = i;
        this.$chat = view;
        this.$this_initResizableSplit = linearLayout;
        this.$d = f2;
    }

    @Override // Function1
    public final Unit invoke(Object obj) {
        float floatValue = ((Number) obj).floatValue();
        switch (this.classId) {
            case 0:
                SplitConfig js8Api = SplitPaneUtils.inboxSplitKey;
                SplitPaneUtils.resizeSplit(this.$chat, this.$this_initResizableSplit, floatValue, 0, this.$d);
                return Unit.INSTANCE;
            case 1:
                SplitConfig js8Api2 = SplitPaneUtils.inboxSplitKey;
                SplitPaneUtils.resizeSplit(this.$chat, this.$this_initResizableSplit, floatValue, 0, this.$d);
                return Unit.INSTANCE;
            case 2:
                SplitConfig js8Api3 = SplitPaneUtils.inboxSplitKey;
                SplitPaneUtils.resizeSplit(this.$this_initResizableSplit, this.$chat, floatValue, 0, this.$d);
                return Unit.INSTANCE;
            default:
                SplitConfig js8Api4 = SplitPaneUtils.inboxSplitKey;
                View view = this.$chat;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                Integer width = layoutParams.width;
                // A width of zero or below, such as the MATCH_PARENT or WRAP_CONTENT constants, is
                // not a real size, so the measured width is used instead.
                if (width.intValue() <= 0) {
                    width = null;
                }
                int currentWidth = width != null ? width.intValue() : view.getWidth();
                float f2 = this.$d;
                // Example: with d 2, current width 400, a drag of 30 and a container 1000 wide,
                // the call receives 370 along with 140 and 800.
                int newWidth = MathKt.roundToInt(RangesKt.coerceIn(((float) currentWidth) - floatValue, 70.0f * f2, ((float) this.$this_initResizableSplit.getWidth()) - (100.0f * f2)));
                ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                layoutParams2.width = newWidth;
                // Setting the params back makes the view lay out again with the new width.
                view.setLayoutParams(layoutParams2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes the container first and always yields branch 2.
     */
    public LayoutWidthAction(LinearLayout linearLayout, View view, float f2) {
        super(1);
        this.classId = 2;
        this.$this_initResizableSplit = linearLayout;
        this.$chat = view;
        this.$d = f2;
    }
}
