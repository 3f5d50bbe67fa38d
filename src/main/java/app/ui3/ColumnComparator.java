/*
 * Compares two objects in one of two ways chosen by kind, with key holding the argument for that
 * way. Kind 0 orders Row objects by one column, using each row's typed sort value, then its
 * displayed text, then the empty string. Every other kind treats key as an array of selector
 * functions and compares by each in turn until one of them differs.
 */
package app.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.garnedor.example.js8ui.Js8TableView;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class ColumnComparator implements Comparator {
    public final int kind;
    /**
     * A String column name for kind 0 and a Function1 array otherwise; a key of the wrong type
     * fails with ClassCastException in compare.
     */
    public final Serializable key;

    public ColumnComparator(int kind, Serializable serializable) {
        this.kind = kind;
        this.key = serializable;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compareTo;
        Serializable serializable = this.key;
        switch (this.kind) {
            case 0:
                Row row = (Row) obj;
                Row row2 = (Row) obj2;
                int color = Js8TableView.accentColor;
                Map sortValues = row.sortValues;
                // Prefer the typed sort value, fall back to the displayed text
                Comparable comparable = (Comparable) sortValues.get((String) serializable);
                if (comparable == null && (comparable = (String) row.values.get((String) serializable)) == null) {
                    comparable = "";
                }
                Object obj3 = row2.sortValues.get((String) serializable);
                if (obj3 == null && (obj3 = (String) row2.values.get((String) serializable)) == null) {
                    obj3 = "";
                }
                try {
                    compareTo = comparable.compareTo((Comparable) obj3);
                } catch (ClassCastException e) {
                    compareTo = comparable.toString().compareTo(obj3.toString());
                }
                return compareTo;
            default:
                Function1[] selectors = (Function1[]) serializable;
                Intrinsics.checkNotNullParameter(selectors, "$selectors");
                // Earlier selectors take priority, and an empty array makes every pair equal,
                // returning 0.
                for (Function1 selector : selectors) {
                    int compareNullable = Js8Util.compareNullable((Comparable) selector.invoke(obj), (Comparable) selector.invoke(obj2));
                    if (compareNullable != 0) {
                        return compareNullable;
                    }
                }
                return 0;
        }
    }
}
