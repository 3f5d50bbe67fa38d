/*
 * Pairs a display label with an integer submode for the speed picker. SubmodeSelectListener reads
 * the submode of the tapped entry, and equality covers both fields.
 */
package app.ui4;

public final class SpeedOption {
    public final String label;
    public final int submode;

    public SpeedOption(String label, int submode) {
        this.label = label;
        this.submode = submode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpeedOption)) {
            return false;
        }
        SpeedOption speedOption = (SpeedOption) obj;
        return this.label.equals(speedOption.label) && this.submode == speedOption.submode;
    }

    @Override
    public final int hashCode() {
        // The hash is label hash times 31 plus the submode hash, consistent with equals using the
        // same two fields.
        return Integer.hashCode(this.submode) + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SpeedOption(label=" + this.label + ", submode=" + this.submode + ")";
    }
}
