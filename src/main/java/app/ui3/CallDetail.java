/*
 * Value holder for a call and nine further fields, compared and hashed on all ten. The main
 * constructor checks the three strings, and a second constructor fills defaults chosen by a bit
 * mask.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch.StringUtils;

public final class CallDetail {
    public final String call;
    public String grid;
    public final int snr;
    /**
     * grid, offset, cqMs and ackMs can change, yet equals and hashCode use them. Changing one on
     * an instance stored in a hash set or used as a map key makes it unfindable there.
     */
    public int offset;
    public final long utcMs;
    public final float tdrift;
    public final int submode;
    public long cqMs;
    public long ackMs;
    public final String through;
    /** utcMs under the name the typing box menu reads: when the call was last heard (epoch ms). */
    public final long lastHeard;

    public CallDetail(String str, String str2, int i, int i2, long j, float f, int i3, long j2, long j3, String str3) {
        Intrinsics.checkNotNullParameter(str, "call");
        Intrinsics.checkNotNullParameter(str2, "grid");
        Intrinsics.checkNotNullParameter(str3, "through");
        this.call = str;
        this.grid = str2;
        this.snr = i;
        this.offset = i2;
        this.utcMs = j;
        this.lastHeard = j;
        this.tdrift = f;
        this.submode = i3;
        this.cqMs = j2;
        this.ackMs = j3;
        this.through = str3;
    }

    public final String getCall() {
        return this.call;
    }

    public final String getGrid() {
        return this.grid;
    }

    public final int getSnr() {
        return this.snr;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallDetail)) {
            return false;
        }
        CallDetail callDetail = (CallDetail) obj;
        if (!Intrinsics.areEqual(this.call, callDetail.call)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.grid, callDetail.grid)) {
            return false;
        }
        if (this.snr != callDetail.snr) {
            return false;
        }
        if (this.offset != callDetail.offset) {
            return false;
        }
        if (this.utcMs != callDetail.utcMs) {
            return false;
        }
        // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, consistent with
        // Float.hashCode used below.
        if (Float.compare(this.tdrift, callDetail.tdrift) != 0) {
            return false;
        }
        if (this.submode != callDetail.submode) {
            return false;
        }
        if (this.cqMs != callDetail.cqMs) {
            return false;
        }
        if (this.ackMs != callDetail.ackMs) {
            return false;
        }
        if (!Intrinsics.areEqual(this.through, callDetail.through)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain in field order, with StringUtils.hashString and hashInt given the
        // running value and 31 at each step, so every field equals compares affects the hash.
        int iC = StringUtils.hashString(this.call.hashCode() * 31, 31, this.grid);
        int iB = StringUtils.hashInt(this.snr, iC, 31);
        int iB1 = StringUtils.hashInt(this.offset, iB, 31);
        int iHashCode = (Long.hashCode(this.utcMs) + iB1) * 31;
        int iHashCode2 = (Float.hashCode(this.tdrift) + iHashCode) * 31;
        int iB2 = StringUtils.hashInt(this.submode, iHashCode2, 31);
        int iHashCode3 = (Long.hashCode(this.cqMs) + iB2) * 31;
        int iHashCode4 = (Long.hashCode(this.ackMs) + iHashCode3) * 31;
        return this.through.hashCode() + iHashCode4;
    }

    @Override
    public final String toString() {
        String str = this.grid;
        int i = this.offset;
        long j2 = this.cqMs;
        long j3 = this.ackMs;
        StringBuilder sbX = new StringBuilder("CallDetail(call=").append(this.call).append(", grid=").append(str)
                .append(", snr=").append(this.snr).append(", offset=").append(i).append(", utcMs=").append(this.utcMs)
                .append(", tdrift=").append(this.tdrift).append(", submode=").append(this.submode).append(", cqMs=")
                .append(j2).append(", ackMs=").append(j3).append(", through=");
        return StringUtils.finishToString(this.through, ")", sbX);
    }

    /**
     * Each set bit in the last int replaces one argument: 2 grid with "", 4 snr with -99, 32
     * tdrift with 0, 64 submode with 0, 128 cqMs and 256 ackMs with 0, 512 through with "". Bits
     * 1, 8 and 16 are never read, so call, offset and utcMs are always used as passed. Example:
     * mask 6 gives an empty grid and snr -99.
     */
    public CallDetail(String str, String str2, int i, int i2, long j, float f, int i3, long j2, long j3, String str3, int i4) {
        this(str, (i4 & 2) != 0 ? "" : str2, (i4 & 4) != 0 ? -99 : i, i2, j, (i4 & 32) != 0 ? 0.0f : f, (i4 & 64) != 0 ? 0 : i3, (i4 & 128) != 0 ? 0L : j2, (i4 & 256) != 0 ? 0L : j3, (i4 & 512) != 0 ? "" : str3);
    }

    /** Time drift in seconds, under the names the main screen reads. */
    public final float getDrift() {
        return this.tdrift;
    }

    public final float getDt() {
        return this.tdrift;
    }
}
