/*
 * A decode label painted on the waterfall: its text anchored at freqHz and timeMs, pushed down by
 * row text lines to clear other labels, with a marker from frequency bin to freqHz ending at time
 * historyPos.
 */
package app.ui4;

public final class LabelEntry {
    public final long timeMs;
    public final float freqHz;
    public final String text;
    public final int row;
    public final float bin;
    public final long historyPos;
    // The names WaterfallRenderer.labelHeight reads
    public final long timestamp;
    public final int lineIndex;

    public LabelEntry(long timeMs, float freqHz, String text, int row, float bin, long historyPos) {
        this.timeMs = timeMs;
        this.freqHz = freqHz;
        this.text = text;
        this.row = row;
        this.bin = bin;
        this.historyPos = historyPos;
        this.timestamp = timeMs;
        this.lineIndex = row;
    }
}
