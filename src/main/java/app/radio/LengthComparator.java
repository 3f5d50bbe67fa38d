/*
 * Orders strings longest first by comparing the second argument's length against the first's.
 */
package app.radio;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class LengthComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((String) obj2).length(), ((String) obj).length());
    }
}
