/*
 * Holds a text together with the first and last ActivityDetail of a range; each argument is passed
 * with its name to J1.j_2.e before it is stored.
 */
package app.ui3;

public final class DetailRange {
    public final String text;
    public final ActivityDetail first;
    public final ActivityDetail last;

    public DetailRange(String str, ActivityDetail activityDetail, ActivityDetail activityDetail2) {
        J1.j_2.e("text", str);
        J1.j_2.e("first", activityDetail);
        J1.j_2.e("last", activityDetail2);
        this.text = str;
        this.first = activityDetail;
        this.last = activityDetail2;
    }
}
