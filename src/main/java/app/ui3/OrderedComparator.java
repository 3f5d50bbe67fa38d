/*
 * Orders Number indexes into entries. The base comparator decides first; only on a tie are the
 * ChannelEntry times compared, with the arguments swapped to reverse that order.
 */
package app.ui3;

import java.util.ArrayList;
import java.util.Comparator;

public final class OrderedComparator implements Comparator {
    public final Comparator baseComparator;
    public final ArrayList entries;

    public OrderedComparator(Comparator baseComparator, ArrayList list) {
        this.baseComparator = baseComparator;
        this.entries = list;
    }

    @Override
    public final int compare(Object first, Object second) {
        int compare = this.baseComparator.compare(first, second);
        if (compare != 0) {
            return compare;
        }
        // Ties fall back to the entries' sort keys, second entry's key first
        return Js8Util.compareNullable(((ChannelEntry) this.entries.get((
                ((Number) second).intValue()))).time, ((ChannelEntry) this.entries.get((
                ((Number) first).intValue()))).time);
    }
}
