/*
 * Pairs a display label with a TxMode for the mode picker. Equality and hashing cover both fields,
 * so lists of options compare by content.
 */
package app.ui4;

import kotlin.jvm.internal.Intrinsics;

public final class ModeOption {
    public final String label;
    public final TxMode mode;

    public ModeOption(String label, TxMode mode) {
        this.label = label;
        this.mode = mode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModeOption)) {
            return false;
        }
        ModeOption modeOption = (ModeOption) obj;
        return Intrinsics.areEqual(this.label, modeOption.label) && this.mode == modeOption.mode;
    }

    @Override
    public final int hashCode() {
        // Computes label hash times 31 plus mode hash, built from the same two fields equals
        // compares, so equal options hash alike.
        return this.mode.hashCode() + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ModeOption(label=" + this.label + ", mode=" + this.mode + ")";
    }
}
