/*
 * Applies a filter choice to a SettingsController. Variant 0 sets the filter center at position,
 * and any other variant sets the filter width. Both then tick the filterEnable checkbox, so
 * choosing a value also turns the filter on.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garnedor.example.R;

public final class CheckboxSelector extends Lambda implements Function0 {
    public final int variant;
    public final SettingsController holder;
    public final int position;

    public CheckboxSelector(SettingsController holder, int position, int variant) {
        super(0);
        this.variant = variant;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                holder.setFilterCenter(position);
                CompoundButton filterEnabled = (CheckBox) holder.root.findViewById(R.id.filterEnable);
                // findViewById returns null when the root lacks that view, and the guard then
                // skips it. setChecked fires the box's change listener only if its state actually
                // changes.
                if (filterEnabled != null) {
                    filterEnabled.setChecked(true);
                }
                return Unit.INSTANCE;
            default:
                holder.setFilterWidth(position);
                CompoundButton filterEnabled2 = (CheckBox) holder.root.findViewById(R.id.filterEnable);
                if (filterEnabled2 != null) {
                    filterEnabled2.setChecked(true);
                }
                return Unit.INSTANCE;
        }
    }
}
