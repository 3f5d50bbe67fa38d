/*
 * Holds one waterfall row: its time in milliseconds, cycle, local flag and text, with dirty,
 * palette and visible left mutable; timeMs carries the same value as timeMillis.
 */
package app.ui3;

import kotlin.ranges.IntProgression;

public final class WaterfallRow {
    public final int cycle;
    public boolean dirty;
    public final boolean isLocal;
    public IntProgression palette;

    /**
     * The StringBuilder is stored by reference, so later appends by the caller show in text.
     */
    public WaterfallRow(long timeMillis, int cycle, boolean isLocal, StringBuilder sb, boolean visible) {
        this.timeMillis = timeMillis;
        this.timeMs = timeMillis;
        this.cycle = cycle;
        this.isLocal = isLocal;
        this.text = sb;
        this.visible = visible;
    }

    public final StringBuilder text;
    public final long timeMillis;
    /** timeMillis under the name the decode receiver reads. */
    public final long timeMs;
    public boolean visible;
}
