/*
 * Handles two switches in the waterfall settings: kind 0 turns the filter on or off, and any other
 * kind sets whether auto drift stops. Each branch sets the controller field first, then saves it
 * with apply(), which writes in the background, then refreshes the matching UI.
 */
package app.ui3;

import android.widget.CompoundButton;
import kotlin.jvm.internal.Intrinsics;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final WaterfallSettingsController owner;

    public SettingToggleListener(WaterfallSettingsController waterfallSettingsController, int kind) {
        this.kind = kind;
        this.owner = waterfallSettingsController;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                WaterfallSettingsController controller = this.owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                // The field is set before the refresh, so the refresh sees the new value even
                // before the preference write has finished.
                controller.filterEnabled = isChecked;
                controller.prefs.edit().putBoolean("js8cfg_filter_enabled", isChecked).apply();
                controller.refreshFilterLabels();
                return;
            }
            default: {
                WaterfallSettingsController controller = this.owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                controller.autoDriftStop = isChecked;
                controller.prefs.edit().putBoolean("js8cfg_auto_drift_stop", isChecked).apply();
                controller.refreshDriftUi();
                return;
            }
        }
    }
}
