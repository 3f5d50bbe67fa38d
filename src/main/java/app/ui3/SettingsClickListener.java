/*
 * Sends clicks from the waterfall settings panel to its controller, one action per kind. The
 * actions are: recenter, apply a bounded drift offset, clear the offset, move the filter center,
 * open or close the panel, toggle auto drift, snap to the nearest minute, or nudge the drift
 * offset. Offsets are written to offsetState as a long equal to the chosen whole number times
 * 1000.
 */
package app.ui3;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final WaterfallSettingsController owner;

    public SettingsClickListener(WaterfallSettingsController waterfallSettingsController, int kind) {
        this.kind = kind;
        this.owner = waterfallSettingsController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                controller.centerState.i(controller.wfCenterHz);
                return;
            }
            case 1: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                // driftPair.a is the bound and driftPair.b the drift. A drift inside the bound is
                // used as it is; otherwise the bound is used. With limit 2, drift -1 gives -1000
                // and drift 5 gives 2000.
                v1.d_2 driftPair = controller.computeDriftPair();
                int limit = ((Number) driftPair.a).intValue();
                int drift = ((Number) driftPair.b).intValue();
                if (Math.abs(drift) < limit) {
                    limit = drift;
                }
                controller.offsetState.i(Long.valueOf(limit * 1000L));
                return;
            }
            case 2: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                controller.offsetState.i(0L);
                return;
            }
            case 3: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                controller.setFilterCenter(((Number) controller.centerSource.c()).intValue());
                return;
            }
            case 4: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                controller.setSettingsOpen(!controller.settingsOpen);
                return;
            }
            case 5: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                boolean active = !controller.autoDriftActive;
                // The toggled state is passed with autoDriftAfter as the second argument only when
                // autoDriftStop is set; otherwise 0 is passed.
                controller.driftState.e(Boolean.valueOf(active), controller.autoDriftStop ? controller.autoDriftAfter : 0);
                return;
            }
            case 6: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                // The second within the current minute, from wall-clock time, in the range 0 to
                // 59.
                int second = (int) ((System.currentTimeMillis() / 1000) % 60);
                // offset to the nearest full minute
                controller.offsetState.i(Long.valueOf((second < 30 ? -second : 60 - second) * 1000L));
                return;
            }
            default: {
                WaterfallSettingsController controller = this.owner;
                J1.j_2.e("this$0", controller);
                v1.d_2 driftPair = controller.computeDriftPair();
                int limit = ((Number) driftPair.a).intValue();
                int drift = ((Number) driftPair.b).intValue();
                // Inside the bound the drift is pushed 2 further; otherwise the value is 2 less
                // than the bound. With limit 10, drift 3 gives 5000 and drift 12 gives 8000.
                controller.offsetState.i(Long.valueOf((Math.abs(drift) < limit ? drift + 2 : limit - 2) * 1000L));
                return;
            }
        }
    }
}
