/*
 * One logged QSO as the worked-before map keeps it: the call, band, mode and submode, grid, the
 * QSO date (yyyyMMdd, UTC), the name and the comment.
 */
package app.data.messages;

public final class WorkedEntry {
    public final String call;
    public final String band;
    public final String mode;
    public final String submode;
    public final String grid;
    public final String date;
    public final String name;
    public final String comment;

    public WorkedEntry(String call, String band, String mode, String submode, String grid, String date, String name, String comment) {
        this.call = call;
        this.band = band;
        this.mode = mode;
        this.submode = submode;
        this.grid = grid;
        this.date = date;
        this.name = name;
        this.comment = comment;
    }
}
