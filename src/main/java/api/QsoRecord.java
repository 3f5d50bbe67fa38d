/*
 * Holds one QSO as immutable fields with value equality. equals compares every field, strings and
 * the extra map by their own equals and numbers by ==. hashCode folds the same fields in the same
 * order using the multiply-by-31 scheme, so equal records hash alike and can key maps and sets.
 * toString lists every field.
 */
package api;

import java.util.LinkedHashMap;

/**
 * Structured view of a logged QSO entry, keeping the original ADIF text and
 * the extra-field map next to the single fields.
 */
public final class QsoRecord {
    public final String call;
    public final String grid;
    public final long dialHz;
    public final String mode;
    public final String submode;
    public final String rptSent;
    public final String rptReceived;
    public final String name;
    public final String comments;
    public final long timeOnMs;
    public final long timeOffMs;
    public final String operatorCall;
    public final String myCall;
    public final String myGrid;
    public final String adif;
    public final LinkedHashMap extra;

    public QsoRecord(String call, String grid, long dialHz, String mode, String submode,
            String rptSent, String rptReceived, String name, String comments, long timeOnMs,
            long timeOffMs, String operatorCall, String myCall, String myGrid, String adif,
            LinkedHashMap extra) {
        super();
        // Every reference field must be non-null, because equals and hashCode call methods on each
        // one without checks.
        this.call = call;
        this.grid = grid;
        this.dialHz = dialHz;
        this.mode = mode;
        this.submode = submode;
        this.rptSent = rptSent;
        this.rptReceived = rptReceived;
        this.name = name;
        this.comments = comments;
        this.timeOnMs = timeOnMs;
        this.timeOffMs = timeOffMs;
        this.operatorCall = operatorCall;
        this.myCall = myCall;
        this.myGrid = myGrid;
        this.adif = adif;
        // extra is stored as passed, so later changes to that map change this record's equality
        // and hash.
        this.extra = extra;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity is tested first, so a record equals itself without any field comparison.
        if (this != other) {
            if (other instanceof QsoRecord) {
                QsoRecord that = (QsoRecord) other;
                // Comparison stops at the first differing field; dialHz and both timestamps must
                // match exactly, so records one millisecond apart are unequal.
                return this.call.equals(that.call)
                        && this.grid.equals(that.grid)
                        && this.dialHz == that.dialHz
                        && this.mode.equals(that.mode)
                        && this.submode.equals(that.submode)
                        && this.rptSent.equals(that.rptSent)
                        && this.rptReceived.equals(that.rptReceived)
                        && this.name.equals(that.name)
                        && this.comments.equals(that.comments)
                        && this.timeOnMs == that.timeOnMs
                        && this.timeOffMs == that.timeOffMs
                        && this.operatorCall.equals(that.operatorCall)
                        && this.myCall.equals(that.myCall)
                        && this.myGrid.equals(that.myGrid)
                        && this.adif.equals(that.adif)
                        && this.extra.equals(that.extra);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fold works like this: if call hashes to 1 and grid to 2, the result after two steps
        // is 31*1+2 = 33; each later field repeats the step, and int overflow wraps silently.
        int result = call.hashCode();
        result = 31 * result + grid.hashCode();
        // Long.hashCode mixes the high and low 32 bits, so large Hz and millisecond values still
        // spread across buckets.
        result = 31 * result + Long.hashCode(dialHz);
        result = 31 * result + mode.hashCode();
        result = 31 * result + submode.hashCode();
        result = 31 * result + rptSent.hashCode();
        result = 31 * result + rptReceived.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + comments.hashCode();
        result = 31 * result + Long.hashCode(timeOnMs);
        result = 31 * result + Long.hashCode(timeOffMs);
        result = 31 * result + operatorCall.hashCode();
        result = 31 * result + myCall.hashCode();
        result = 31 * result + myGrid.hashCode();
        result = 31 * result + adif.hashCode();
        result = 31 * result + extra.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // The label reads Qso rather than QsoRecord, and adif and extra are printed in full.
        return "Qso(call=" + call + ", grid=" + grid + ", dialHz=" + dialHz +
                ", mode=" + mode + ", submode=" + submode +
                ", rptSent=" + rptSent + ", rptReceived=" + rptReceived +
                ", name=" + name + ", comments=" + comments +
                ", timeOnMs=" + timeOnMs + ", timeOffMs=" + timeOffMs +
                ", operatorCall=" + operatorCall + ", myCall=" + myCall +
                ", myGrid=" + myGrid + ", adif=" + adif + ", extra=" + extra + ")";
    }
}
