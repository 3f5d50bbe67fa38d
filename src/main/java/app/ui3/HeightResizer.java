/*
 * Applies a drag delta to a view's height. The current height plus delta is passed, with lower and
 * upper bounds, through A0.b_2.m and then A0.b_2.i0, and the result becomes the new layout height.
 * Variants 0 and 1 use a lower bound of 40 times density. The default variant uses 80 times
 * density, and all variants use 1200 times density as the upper bound.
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

public final class HeightResizer extends Lambda implements Function1 {
    public final int variant;
    public final View view;
    public final float density;

    public HeightResizer(View view, float density, int variant) {
        super(1);
        this.variant = variant;
        this.view = view;
        this.density = density;
    }

    @Override
    public final Object invoke(Object delta) {
        switch (variant) {
            case 0:
                float floatValue = ((Number) delta).floatValue();
                SplitConfig splitConfig = SplitPaneUtils.config;
                // With density 2.0, the bounds passed are 80 and 2400. A current height of 500
                // with delta -30 passes 470.
                int roundToInt = MathKt.roundToInt(RangesKt.coerceIn(SplitPaneUtils.currentHeight(view) + floatValue, 40.0f * density, 1200.0f * density));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = roundToInt;
                // Changing the params object alone does not lay the view out again.
                // setLayoutParams makes the view request a new layout.
                view.setLayoutParams(layoutParams);
                return Unit.INSTANCE;
            case 1:
                float floatValue2 = ((Number) delta).floatValue();
                SplitConfig splitConfig2 = SplitPaneUtils.config;
                int roundToInt2 = MathKt.roundToInt(RangesKt.coerceIn(SplitPaneUtils.currentHeight(view) + floatValue2, 40.0f * density, 1200.0f * density));
                ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                layoutParams2.height = roundToInt2;
                view.setLayoutParams(layoutParams2);
                return Unit.INSTANCE;
            default:
                float floatValue3 = ((Number) delta).floatValue();
                SplitConfig splitConfig3 = SplitPaneUtils.config;
                View view2 = (LinearLayout) view;
                // This variant casts view to LinearLayout and uses the larger lower bound of 80
                // times density.
                int roundToInt3 = MathKt.roundToInt(RangesKt.coerceIn(SplitPaneUtils.currentHeight(view2) + floatValue3, 80.0f * density, 1200.0f * density));
                ViewGroup.LayoutParams layoutParams3 = view2.getLayoutParams();
                layoutParams3.height = roundToInt3;
                view2.setLayoutParams(layoutParams3);
                return Unit.INSTANCE;
        }
    }
}
