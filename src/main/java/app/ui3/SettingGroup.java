/*
 * A titled group of setting items together with a visibleWhen function, and the two-argument
 * constructor supplies SettingsMapper.defaultGroupVisibility. equals and hashCode cover title,
 * items and visibleWhen. Two groups are therefore equal only when their visibility objects are
 * equal by their own equals.
 */
package app.ui3;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingGroup extends ButtonRowBase {
    public final String title;
    public final List items;
    public final Function1 visibleWhen;

    public SettingGroup(Function1 visible, String title, List items) {
        this.title = title;
        this.items = items;
        this.visibleWhen = visible;
    }

    public SettingGroup(String title, List items) {
        this(SettingsMapper.defaultGroupVisibility, title, items);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingGroup)) {
            return false;
        }
        SettingGroup settingGroup = (SettingGroup) obj;
        return Intrinsics.areEqual(this.title, settingGroup.title) && Intrinsics.areEqual(this.items, settingGroup.items) && Intrinsics.areEqual(this.visibleWhen, settingGroup.visibleWhen);
    }

    public final int hashCode() {
        String title = this.title;
        // A null title contributes 0 instead of throwing. items and visibleWhen are hashed as they
        // are.
        return this.visibleWhen.hashCode() + ((this.items.hashCode() + ((title == null ? 0 : title.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        return "Group(title=" + this.title + ", items=" + this.items + ", visible=" + this.visibleWhen + ")";
    }
}
