/*
 * Value grouping a list of items under a tab name and an optional subTab. Equality compares all
 * three fields through J1.j_2.a, and hashCode combines them with multiplier 31.
 */
package app.ui3;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Section {
    public final String tab;
    public final String subTab;
    public final List items;

    /**
     * tab must not be null, because hashCode calls tab.hashCode() directly; subTab may be null.
     */
    public Section(String str, String str2, List list) {
        this.tab = str;
        this.subTab = str2;
        this.items = list;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Section)) {
            return false;
        }
        Section section = (Section) obj;
        return Intrinsics.areEqual(this.tab, section.tab) && Intrinsics.areEqual(this.subTab, section.subTab) && Intrinsics.areEqual(this.items, section.items);
    }

    public final int hashCode() {
        // tab times 31, plus the subTab hash or 0 when subTab is null, times 31 again, plus the
        // items list hash.
        int hashCode = this.tab.hashCode() * 31;
        String str = this.subTab;
        return this.items.hashCode() + ((hashCode + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Section(tab=");
        sb.append(this.tab);
        sb.append(", subTab=");
        sb.append(this.subTab);
        sb.append(", items=");
        sb.append(this.items);
        sb.append(")");
        return sb.toString();
    }
}
