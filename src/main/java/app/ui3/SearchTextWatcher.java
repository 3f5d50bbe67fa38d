/*
 * Filters a list of label/value pairs as the user types and rebuilds a ListView to match.
 * afterTextChanged normalises the query, keeps the pairs whose normalised label passes R1.j_2.V0
 * against it, stores that list in holder.b, refills the adapter with the labels in the same order
 * and re-checks the row whose value equals selectedValue. Because holder.b and the adapter are
 * rebuilt together, position i in the list view always corresponds to element i of holder.b.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnedor.example.js8ui.Js8SettingsFragment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;

public final class SearchTextWatcher implements TextWatcher {
    public final Ref.ObjectRef holder;
    public final List items;
    public final ArrayAdapter adapter;
    public final ListView listView;
    public final String selectedValue;

    public SearchTextWatcher(Ref.ObjectRef holder, List list, ArrayAdapter arrayAdapter, ListView listView, String selectedValue) {
        this.holder = holder;
        this.items = list;
        this.adapter = arrayAdapter;
        this.listView = listView;
        this.selectedValue = selectedValue;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String str;
        int i = 0;
        if (editable != null) {
            str = editable.toString();
        } else {
            str = null;
        }
        // A null Editable counts as empty text, and an empty normalised query keeps the whole list
        // instead of filtering it.
        String normalizeKey = Js8SettingsFragment.normalizeKey(str == null ? "" : str);
        List list = this.items;
        boolean z = false;
        if (normalizeKey.length() != 0) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : list) {
                Pair pair = (Pair) obj;
                if (StringsKt.contains(Js8SettingsFragment.normalizeKey((String) pair.getFirst()), normalizeKey, false)) {
                    arrayList.add(obj);
                }
            }
            list = arrayList;
        }
        this.holder.element = list;
        this.adapter.clear();
        Iterable list2 = (Iterable) this.holder.element;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
        Iterator it = list2.iterator();
        while (it.hasNext()) {
            String str2 = (String) ((Pair) it.next()).getFirst();
            // An empty label is shown as a single space, which keeps exactly one adapter row per
            // pair so positions stay aligned with holder.b.
            if (str2.length() == 0) {
                str2 = " ";
            }
            arrayList2.add(str2);
        }
        this.adapter.addAll(arrayList2);
        // Old checks are cleared first because positions shift after filtering. Only the first
        // pair whose value equals selectedValue is checked, and if that pair was filtered out no
        // row is checked; for example, holder.b [(A,x),(B,y)] with selectedValue y checks row 1.
        this.listView.clearChoices();
        Iterator it2 = ((List) this.holder.element).iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            if (Intrinsics.areEqual(((Pair) it2.next()).getSecond(), this.selectedValue)) {
                z = true;
                break;
            }
            i++;
        }
        if (!z) {
            i = -1;
        }
        if (i >= 0) {
            this.listView.setItemChecked(i, true);
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
