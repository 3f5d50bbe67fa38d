/*
 * Immutable record of one activity entry: frequency offset, text, SNR, UTC time in milliseconds,
 * time drift, submode, bits, three flags and dial. Equality, hashing and text form are all written
 * out by hand over the same eleven fields, so a field added here must also be added to equals,
 * hashCode and toString to keep them consistent.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch.StringUtils;

public final class ActivityDetail {
    public final int offset;
    public final String text;
    public final int snr;
    public final long utcMs;
    public final float tdrift;
    public final int submode;
    public final int bits;
    public final boolean isDirected;
    public final boolean isDataFrame;
    public final boolean lowConfidence;
    public final long dial;

    /**
     * Passes text with its name to J1.j_2.e before any field is assigned; the other fields are
     * stored as given.
     */
    public ActivityDetail(int offset, String text, int snr, long utcMs, float tdrift, int submode, int bits, boolean isDirected, boolean isDataFrame, boolean lowConfidence, long dial) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.offset = offset;
        this.text = text;
        this.snr = snr;
        this.utcMs = utcMs;
        this.tdrift = tdrift;
        this.submode = submode;
        this.bits = bits;
        this.isDirected = isDirected;
        this.isDataFrame = isDataFrame;
        this.lowConfidence = lowConfidence;
        this.dial = dial;
    }

    public final long getDial() {
        return this.dial;
    }

    public final int getSnr() {
        return this.snr;
    }

    public final String getText() {
        return this.text;
    }

    public final long getUtcMs() {
        return this.utcMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityDetail)) {
            return false;
        }
        ActivityDetail activityDetail = (ActivityDetail) obj;
        // tdrift is compared with Float.compare, not ==, so two NaN drifts count as equal and 0.0f
        // and -0.0f count as different, which matches Float.hashCode below.
        return this.offset == activityDetail.offset && Intrinsics.areEqual(this.text, activityDetail.text) && this.snr == activityDetail.snr && this.utcMs == activityDetail.utcMs && Float.compare(this.tdrift, activityDetail.tdrift) == 0 && this.submode == activityDetail.submode && this.bits == activityDetail.bits && this.isDirected == activityDetail.isDirected && this.isDataFrame == activityDetail.isDataFrame && this.lowConfidence == activityDetail.lowConfidence && this.dial == activityDetail.dial;
    }

    public final int hashCode() {
        // Folds the fields in declaration order, multiplying the running value by 31 before each
        // one is mixed in; offset starts the chain and dial is added last, so reordering the terms
        // changes every hash.
        return Long.hashCode(this.dial) + ((Boolean.hashCode(this.lowConfidence) + ((Boolean.hashCode(this.isDataFrame) + ((Boolean.hashCode(this.isDirected) + StringUtils.mixIntHash(this.bits, StringUtils.mixIntHash(this.submode, (Float.hashCode(this.tdrift) + ((Long.hashCode(this.utcMs) + StringUtils.mixIntHash(this.snr, StringUtils.mixStringHash(Integer.hashCode(this.offset) * 31, 31, this.text), 31)) * 31)) * 31, 31), 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        // Copies each field to a local, then appends them as "ActivityDetail(offset=…, text=…, …,
        // dial=…)" in declaration order.
        int i = this.offset;
        String str = this.text;
        int i2 = this.snr;
        long j = this.utcMs;
        float f = this.tdrift;
        int i3 = this.submode;
        int i4 = this.bits;
        boolean z = this.isDirected;
        boolean z2 = this.isDataFrame;
        boolean z3 = this.lowConfidence;
        long j2 = this.dial;
        StringBuilder sb = new StringBuilder("ActivityDetail(offset=");
        sb.append(i);
        sb.append(", text=");
        sb.append(str);
        sb.append(", snr=");
        sb.append(i2);
        sb.append(", utcMs=");
        sb.append(j);
        sb.append(", tdrift=");
        sb.append(f);
        sb.append(", submode=");
        sb.append(i3);
        sb.append(", bits=");
        sb.append(i4);
        sb.append(", isDirected=");
        sb.append(z);
        sb.append(", isDataFrame=");
        sb.append(z2);
        sb.append(", lowConfidence=");
        sb.append(z3);
        sb.append(", dial=");
        sb.append(j2);
        sb.append(")");
        return sb.toString();
    }

    /** Time drift in seconds, under the name the band menu reads. */
    public final float getDrift() {
        return this.tdrift;
    }
}
