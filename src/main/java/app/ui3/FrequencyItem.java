/*
 * Holds one frequency entry: hertz, region, mode and description, all in final fields. equals
 * compares all four fields, and hashCode folds all four through StringUtils.hashCombine, so equal
 * items hash alike. AudioRigOptions reads only frequencyHz, both to look up a resource label and
 * as the option's value.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch.StringUtils;

public final class FrequencyItem {
    public final String description;
    public final long frequencyHz;
    public final String mode;
    public final String region;

    public FrequencyItem(long frequencyHz, String region, String mode, String description) {
        Intrinsics.checkNotNullParameter(region, "region");
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(description, "description");
        this.frequencyHz = frequencyHz;
        this.region = region;
        this.mode = mode;
        this.description = description;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FrequencyItem)) {
            return false;
        }
        FrequencyItem frequencyItem = (FrequencyItem) obj;
        return this.frequencyHz == frequencyItem.frequencyHz && Intrinsics.areEqual(this.region, frequencyItem.region) && Intrinsics.areEqual(this.mode, frequencyItem.mode) && Intrinsics.areEqual(this.description, frequencyItem.description);
    }

    public final int hashCode() {
        // Long.hashCode folds both 32-bit halves of the frequency into one int before the factor
        // 31 is applied.
        return this.description.hashCode() + StringUtils.hashCombine(StringUtils.hashCombine(Long.hashCode(this.frequencyHz) * 31, 31, this.region), 31, this.mode);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FrequencyItem(hz=");
        sb.append(this.frequencyHz);
        sb.append(", region=");
        sb.append(this.region);
        sb.append(", mode=");
        sb.append(this.mode);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(")");
        return sb.toString();
    }
}
