/*
 * "Disable Filter" in the waterfall menu: unticks the panel's filter box, whose listener saves the
 * setting and redraws the filter.
 */
package app.ui3;

import android.widget.CompoundButton;

import com.garnedor.example.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilterDisableAction implements Function0 {
    public final SettingsController controller;

    public FilterDisableAction(SettingsController controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        CompoundButton box = controller.root.findViewById(R.id.filterEnable);
        if (box != null) {
            box.setChecked(false);
        }
        return Unit.INSTANCE;
    }
}
