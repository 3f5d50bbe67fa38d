/*
 * A Function0 that asks the wrapped WaterfallView to redraw on the next animation frame; every
 * kind value does the same, and postInvalidateOnAnimation may be called from any thread.
 */
package app.ui4;

import com.garnedor.example.ui.WaterfallView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WaterfallInvalidator extends Lambda implements Function0 {
    public final int kind;
    public final WaterfallView view;

    public WaterfallInvalidator(WaterfallView view, int kind) {
        super(0);
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                view.postInvalidateOnAnimation();
                return Unit.INSTANCE;
            default:
                view.postInvalidateOnAnimation();
                return Unit.INSTANCE;
        }
    }
}
