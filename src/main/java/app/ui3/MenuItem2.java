/*
 * Pairs a label with an action, compared and hashed by both.
 */
package app.ui3;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MenuItem2 {
    public final String label;
    public final Lambda action;

    public MenuItem2(String str, Function0 function0) {
        this.label = str;
        // The Function0 is cast to J1.Lambda, so any other implementation throws here. A null
        // action passes the cast, and hashCode counts it as 0; the label, however, must be
        // non-null for equals and hashCode.
        this.action = (Lambda) function0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenuItem2)) {
            return false;
        }
        MenuItem2 menuItem2 = (MenuItem2) obj;
        if (!this.label.equals(menuItem2.label) || !Intrinsics.areEqual(this.action, menuItem2.action)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = this.label.hashCode() * 31;
        Lambda action = this.action;
        return i + (action == null ? 0 : action.hashCode());
    }

    @Override
    public final String toString() {
        return "Item(label=" + this.label + ", action=" + this.action + ")";
    }
}
