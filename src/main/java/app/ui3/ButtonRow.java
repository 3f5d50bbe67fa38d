/*
 * Wraps a list of buttons as one settings entry, with equality, hash and text form taken only from
 * that list, so two rows holding equal lists are interchangeable.
 */
package app.ui3;


import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ButtonRow extends SettingsEntry {
    public final List buttons;

    public ButtonRow(List list) {
        this.buttons = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ButtonRow)) {
            return false;
        }
        // Equality defers to the list's own equals, so both element order and element equality
        // count.
        if (!Intrinsics.areEqual(this.buttons, ((ButtonRow) obj).buttons)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.buttons.hashCode();
    }

    @Override
    public final String toString() {
        return "ButtonRow(buttons=" + this.buttons + ")";
    }
}
