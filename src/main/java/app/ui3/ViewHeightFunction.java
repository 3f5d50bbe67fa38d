/*
 * Applies a drag distance, passed to invoke as a Number, to resize views. Kinds 0 and 1 both pass
 * target, other, the distance and density to SplitPaneUtils.resizeSplit. Other kinds change the
 * target's own height and scroll the NestedScrollView held in other by the same amount.
 */
package app.ui3;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class ViewHeightFunction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int kind;
    public final View target;
    public final View other;
    public final float density;

    public ViewHeightFunction(View view, View view2, float f, int i) {
        super(1);
        this.kind = i;
        this.target = view;
        this.other = view2;
        this.density = f;
    }

    @Override
    public final Unit invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        float f = this.density;
        View view = this.other;
        View view2 = this.target;
        switch (this.kind) {
            case 0:
                SplitPaneUtils.resizeSplit(view2, view, ((Number) obj).floatValue(), 1, f);
                return unit;
            case 1:
                SplitPaneUtils.resizeSplit(view2, view, ((Number) obj).floatValue(), 1, f);
                return unit;
            default:
                // In this branch, other must be a NestedScrollView or the later cast throws. A
                // positive distance shrinks the view.
                float floatValue = ((Number) obj).floatValue();
                // New height kept between 80 and 1200 dp; the scroll view follows the change
                int newHeight = MathKt.roundToInt(RangesKt.coerceIn(SplitPaneUtils.measuredHeight(view2) - floatValue, 80.0f * f, 1200.0f * f));
                // The delta is taken from the measured height before the new layout params are
                // applied, so it equals the real change in pixels.
                int delta = newHeight - SplitPaneUtils.measuredHeight(view2);
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                layoutParams.height = newHeight;
                view2.setLayoutParams(layoutParams);
                ((NestedScrollView) view).scrollBy(0, delta);
                return unit;
        }
    }
}
