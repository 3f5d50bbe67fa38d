/*
 * Holds nine column settings as immutable public fields: a key, a label, a width in dp, five flags
 * and a menu label. The shorter constructor derives the flags and the menu label from a bit mask
 * and hands everything to the full constructor, which checks the three strings and stores each
 * value. equals, hashCode and toString all cover the same nine fields, so two columns built from
 * the same values compare, hash and print alike.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch.StringUtils;

public final class Column {
    public final String key;
    public final String label;
    public final int widthDp;
    public final boolean defaultVisible;
    public final boolean stretch;
    public final boolean fitText;
    public final boolean numeric;
    public final String menuLabel;
    public final boolean onlyWithValues;

    // Bits of defaultsMask pick the default values for the fields not passed in.
    public Column(int widthDp, int defaultsMask, String key, String label,
                  String menuLabel, boolean defaultVisible) {
        // Each mask bit replaces one argument with a fixed default. Bit 8 forces defaultVisible
        // true. Bits 16, 32, 64 and 256 make stretch, fitText, numeric and onlyWithValues false
        // when set and true when clear. Bit 128 makes menuLabel copy label. key, label and widthDp
        // are always taken as given. For example, mask 136 (8 + 128) gives defaultVisible true, a
        // menuLabel equal to label, and the other four flags true.
        this(key, label, widthDp,
                (defaultsMask & 8)   != 0 ? true  : defaultVisible,
                (defaultsMask & 16)  == 0,
                (defaultsMask & 32)  == 0,
                (defaultsMask & 64)  == 0,
                (defaultsMask & 128) != 0 ? label : menuLabel,
                (defaultsMask & 256) == 0);
    }

    public Column(String key, String label, int widthDp, boolean defaultVisible, boolean stretch,
                  boolean fitText, boolean numeric, String menuLabel, boolean onlyWithValues) {
        // Only the three string fields pass through a null check; widthDp and the flags are stored
        // exactly as passed, with no range check on the width.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(menuLabel, "menuLabel");
        this.key = key;
        this.label = label;
        this.widthDp = widthDp;
        this.defaultVisible = defaultVisible;
        this.stretch = stretch;
        this.fitText = fitText;
        this.numeric = numeric;
        this.menuLabel = menuLabel;
        this.onlyWithValues = onlyWithValues;
    }

    /**
     * Compares every field in declaration order and returns false at the first difference; any
     * object that is not a Column is unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Column))
            return false;
        Column column = (Column) o;
        if (!Intrinsics.areEqual(this.key, column.key))
            return false;
        if (!Intrinsics.areEqual(this.label, column.label))
            return false;
        if (this.widthDp != column.widthDp)
            return false;
        if (this.defaultVisible != column.defaultVisible)
            return false;
        if (this.stretch != column.stretch)
            return false;
        if (this.fitText != column.fitText)
            return false;
        if (this.numeric != column.numeric)
            return false;
        if (!Intrinsics.areEqual(this.menuLabel, column.menuLabel))
            return false;
        return this.onlyWithValues == column.onlyWithValues;
    }

    @Override
    public final int hashCode() {
        // Folds in the same nine fields that equals compares, from key through onlyWithValues, so
        // columns that are equal get the same hash.
        return Boolean.hashCode(this.onlyWithValues) + StringUtils.hashCombine((Boolean.hashCode(this.numeric) + ((Boolean.hashCode(this.fitText) + ((Boolean.hashCode(this.stretch) + ((Boolean.hashCode(this.defaultVisible) + StringUtils.hashCombineInt(this.widthDp, StringUtils.hashCombine(this.key.hashCode() * 31, 31, this.label), 31)) * 31)) * 31)) * 31)) * 31, 31, this.menuLabel);
    }

    @Override
    public final String toString() {
        // Lists all nine fields as name=value pairs inside Column(...), in declaration order.
        String key = this.key;
        int width = this.widthDp;
        boolean visible = this.defaultVisible;
        boolean stretches = this.stretch;
        boolean fits = this.fitText;
        boolean isNumeric = this.numeric;
        StringBuilder sb = new StringBuilder("Column(key=");
        sb.append(key);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", widthDp=");
        sb.append(width);
        sb.append(", defaultVisible=");
        sb.append(visible);
        sb.append(", stretch=");
        sb.append(stretches);
        sb.append(", fitText=");
        sb.append(fits);
        sb.append(", numeric=");
        sb.append(isNumeric);
        sb.append(", menuLabel=");
        sb.append(this.menuLabel);
        sb.append(", onlyWithValues=");
        sb.append(this.onlyWithValues);
        sb.append(")");
        return sb.toString();
    }
}
