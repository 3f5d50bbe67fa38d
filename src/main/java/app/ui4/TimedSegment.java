/*
 * One entry of the waterfall history (WaterfallRenderer.history, newest first): rows bitmap rows
 * drawn from one spectrum (bins), or, with bins null, a period marker line carrying its time label.
 * timestamp is the wall-clock time the rows were drawn.
 */
package app.ui4;

public final class TimedSegment {
    public final float[] bins;
    public final int rows;
    public final String label;
    public final long timestamp;
    // The names the redraw and the label code read
    public final int binCount;
    public final long timeMs;

    public TimedSegment(float[] bins, int rows, String label, long timestamp) {
        this.bins = bins;
        this.rows = rows;
        this.label = label;
        this.timestamp = timestamp;
        this.binCount = rows;
        this.timeMs = timestamp;
    }
}
