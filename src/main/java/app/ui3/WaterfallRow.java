package app.ui3;

public final class WaterfallRow {
    public final int cycle;
    public boolean dirty;
    public final boolean isLocal;
    public O1.e_2 palette;

    public WaterfallRow(long timeMillis, int cycle, boolean isLocal, StringBuilder sb, boolean visible) {
        this.timeMillis = timeMillis;
        this.cycle = cycle;
        this.isLocal = isLocal;
        this.text = sb;
        this.visible = visible;
    }

    public final StringBuilder text;
    public final long timeMillis;
    public boolean visible;
}
