/*
 * Applies a captured frequency in Hz to the fragment, with classId picking the target: branch 0
 * sets the TX offset, and any other value sets the waterfall filter center.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.garnedor.example.js8ui.Js8MainFragment;


public final class FrequencyAction extends Lambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int classId;
    public final Integer $freqHz;
    public final Js8MainFragment this$0;

    public FrequencyAction(Js8MainFragment js8MainFragment, Integer num, int i) {
        super(0);
        this.classId = i;
        this.this$0 = js8MainFragment;
        this.$freqHz = num;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // The value is unboxed here, so a null freqHz throws NullPointerException in this
                // branch.
                int freqValue = this.$freqHz.intValue();
                int i = Js8MainFragment.position;
                this.this$0.setTxOffset(freqValue);
                return Unit.INSTANCE;
            default:
                WaterfallSettingsController waterfallSettingsController = this.this$0.offsetVm;
                // With no offsetVm, the filter branch does nothing; otherwise the boxed value,
                // null or not, goes to setFilterCenter as it is.
                if (waterfallSettingsController != null) {
                    waterfallSettingsController.setFilterCenter(this.$freqHz);
                }
                return Unit.INSTANCE;
        }
    }
}
