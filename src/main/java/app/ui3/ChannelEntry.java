package app.ui3;

/**
 * A station as the map draws it: its call and grid, its position (longitude and Mercator
 * latitude), whether it is the own station, and when it was last heard (Long.MAX_VALUE for the
 * own station). The map orders dots and labels by that time.
 */
public final class ChannelEntry {
    public final String call;
    public final String grid;
    public final float lon;
    public final float lat;
    public final boolean direct;
    public final long time;

    public ChannelEntry(String call, String grid, float lon, float lat, boolean direct, long time) {
        this.call = call;
        this.grid = grid;
        this.lon = lon;
        this.lat = lat;
        this.direct = direct;
        this.time = time;
    }
}
