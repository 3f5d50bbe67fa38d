/*
 * Compares an old and a new list for a list diff: kind 0 compares ChatItem lists and any other
 * kind compares Row lists. a() compares the two elements whole through J1.j_2.a, c() compares only
 * their ids, and j() and k() give the new and old sizes.
 */
package app.ui3;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;

public final class InboxDiffCallback extends DiffUtil.Callback {
    public final int kind;
    public final Object oldList;
    public final List newList;

    public InboxDiffCallback(List list, List list2, int i) {
        this.kind = i;
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public final boolean areContentsTheSame(int i, int i2) {
        int i3 = this.kind;
        List list = this.newList;
        Object obj = this.oldList;
        switch (i3) {
            case 0:
                return Intrinsics.areEqual(((List) obj).get(i), list.get(i2));
            default:
                // For kinds other than 0, the new list must be an ArrayList; any other List
                // implementation throws ClassCastException here and in j().
                return Intrinsics.areEqual(((List) obj).get(i), ((ArrayList) list).get(i2));
        }
    }

    @Override
    public final boolean areItemsTheSame(int i, int i2) {
        int i3 = this.kind;
        List list = this.newList;
        Object obj = this.oldList;
        switch (i3) {
            case 0:
                // Matching on id lets a changed item still be recognised as the same row; for
                // example, an ChatItem that only lost its unread flag keeps its id.
                return Intrinsics.areEqual(((ChatItem) ((List) obj).get(i)).id, ((ChatItem) list.get(i2)).id);
            default:
                return Intrinsics.areEqual(((Row) ((List) obj).get(i)).rowId, ((Row) ((ArrayList) list).get(i2)).rowId);
        }
    }

    @Override
    public final int getNewListSize() {
        switch (this.kind) {
            case 0:
                return this.newList.size();
            default:
                return ((ArrayList) this.newList).size();
        }
    }

    @Override
    public final int getOldListSize() {
        switch (this.kind) {
            case 0:
                return ((List) this.oldList).size();
            default:
                return ((List) this.oldList).size();
        }
    }
}
