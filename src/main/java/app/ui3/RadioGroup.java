/*
 * Describes a radio-button group in the settings list by its field, title, options, disabled set,
 * layout and greyed callback, with value equality over all six.
 */
package app.ui3;

import java.util.List;
import java.util.Set;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RadioGroup extends SettingsEntry {
    public final SettingItem field;
    public final String title;
    public final List options;
    public final Set disabled;
    public final boolean vertical;
    public final Function1 greyed;

    /**
     * Bits of i choose defaults: bit 32 replaces function1 with SettingsMapper.emptySetValue, and
     * bit 16 makes the group horizontal. Example: i = 48 gives the default greyed callback in a
     * horizontal layout; i = 0 keeps function1 and stacks the options vertically.
     */
    public RadioGroup(SettingItem settingItem, String str, List list, Function1 function1, int i) {
        Set set = EmptySet.INSTANCE;
        if ((i & 32) != 0) {
            function1 = SettingsMapper.emptySetValue;
        }
        Intrinsics.checkNotNullParameter(list, "options");
        boolean z = (i & 16) == 0 ? true : false;
        this.field = settingItem;
        this.title = str;
        this.options = list;
        // disabled is always the shared set w1.s_2.a; no parameter sets it.
        this.disabled = set;
        this.vertical = z;
        this.greyed = function1;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RadioGroup)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.field, ((RadioGroup) other).field)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, ((RadioGroup) other).title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.options, ((RadioGroup) other).options)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.disabled, ((RadioGroup) other).disabled)) {
            return false;
        }
        if (this.vertical != ((RadioGroup) other).vertical) {
            return false;
        }
        if (!Intrinsics.areEqual(this.greyed, ((RadioGroup) other).greyed)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash combines the same six fields that equals compares, so equal groups hash alike.
        return ((Boolean.hashCode(this.vertical) + (this.disabled.hashCode() + ((this.field.hashCode() * 31 + this.title.hashCode()) * 31 + this.options.hashCode()) * 31) * 31) * 31)
                + this.greyed.hashCode();
    }

    @Override
    public String toString() {
        return "RadioGroup(field=" + this.field
                + ", title=" + this.title
                + ", options=" + this.options
                + ", disabled=" + this.disabled
                + ", vertical=" + this.vertical
                + ", greyed=" + this.greyed + ")";
    }
}
