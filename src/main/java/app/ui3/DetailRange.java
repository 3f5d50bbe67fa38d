/*
 * Holds a text together with the first and last ActivityDetail of a range; each argument is passed
 * with its name to J1.j_2.e before it is stored.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;

public final class DetailRange {
    public final String text;
    public final ActivityDetail first;
    public final ActivityDetail last;

    public DetailRange(String str, ActivityDetail activityDetail, ActivityDetail activityDetail2) {
        Intrinsics.checkNotNullParameter(str, "text");
        Intrinsics.checkNotNullParameter(activityDetail, "first");
        Intrinsics.checkNotNullParameter(activityDetail2, "last");
        this.text = str;
        this.first = activityDetail;
        this.last = activityDetail2;
    }
}
