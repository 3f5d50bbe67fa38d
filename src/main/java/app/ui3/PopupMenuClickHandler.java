/*
 * Handles clicks from three different popup menus, choosing the behaviour by mode and reading
 * target, payload and callback as the types that mode expects. Mode 0 acts on an inbox table row.
 * Item 2 extends the selection, item 3 selects every row, and any other id deletes. Mode 1 runs a
 * call action taken from a list of pairs. Any other mode flips a column-label preference and
 * rebuilds the table's labels. Every path returns true, so the click always counts as consumed.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8TableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;

public final class PopupMenuClickHandler implements PopupMenu.OnMenuItemClickListener {
    public final int mode;
    /**
     * For mode 0, target, payload and callback hold the table, the row and the delete function.
     * For mode 1 they hold the fragment, the call and the pair list. Otherwise they hold the
     * SharedPreferences, the table view and the column list.
     */
    public final Object target;
    public final Object payload;
    public final Object callback;

    public PopupMenuClickHandler(Js8InboxList table, ChatItem row, Function1 onDelete) {
        this.mode = 0;
        this.target = table;
        this.payload = row;
        this.callback = (Lambda) onDelete;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        switch (this.mode) {
            case 0: {
                Js8InboxList table = (Js8InboxList) this.target;
                Intrinsics.checkNotNullParameter(table, "$table");
                ChatItem row = (ChatItem) this.payload;
                Intrinsics.checkNotNullParameter(row, "$row");
                Lambda onDelete = (Lambda) this.callback;
                String rowId = row.id;
                switch (it.getItemId()) {
                    case 2: {
                        // Extend the selection from the current anchor row to this row
                        Intrinsics.checkNotNullParameter(rowId, "firstId");
                        // The clear below discards any earlier selection, so the new contents come
                        // only from the anchor id, when there is one, and this row's id.
                        String anchorId = table.selectedRowId;
                        Set existing = anchorId != null ? SetsKt.setOf(anchorId) : EmptySet.INSTANCE;
                        table.selectedRowIds.clear();
                        CollectionsKt.addAll(table.selectedRowIds, SetsKt.plus(existing, rowId));
                        table.hasSelection = true;
                        table.notifySelectionChanged();
                        break;
                    }
                    case 3: {
                        // Select All replaces the selection rather than adding to it: the old set
                        // is emptied, then the id of every row in table.rows is copied in, in row
                        // order.
                        table.selectedRowIds.clear();
                        Iterable rows = table.rows;
                        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
                        for (ChatItem each : (Iterable<ChatItem>) rows) {
                            ids.add(each.id);
                        }
                        CollectionsKt.addAll(table.selectedRowIds, ids);
                        table.hasSelection = true;
                        table.notifySelectionChanged();
                        break;
                    }
                    default: {
                        // Delete the whole selection if this row is part of it, otherwise just this row
                        Set<String> selected = table.getSelectedRowIds();
                        // Example: with A and B selected, Delete on B removes both rows. Delete on
                        // unselected C removes only C and drops the A/B selection.
                        if (!selected.contains(rowId)) {
                            selected = null;
                        }
                        List targets = selected != null ? CollectionsKt.toList(selected) : CollectionsKt.listOf(rowId);
                        // The targets list is built before the selection and the anchor are reset
                        // here, so the table has no selection when onDelete runs.
                        table.selectedRowIds.clear();
                        table.hasSelection = false;
                        table.setSelectedRowId(null);
                        ((Function1) onDelete).invoke(targets);
                        break;
                    }
                }
                return true;
            }
            case 1: {
                Js8MainFragment fragment = (Js8MainFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String call = (String) this.payload;
                Intrinsics.checkNotNullParameter(call, "$call");
                List items = (List) this.callback;
                Intrinsics.checkNotNullParameter(items, "$items");
                // The menu item id doubles as the list index, so ids must match positions. Id 2
                // runs the action string of the third pair, and an id past the end throws.
                fragment.runCallAction(call, (String) ((Pair) items.get(it.getItemId())).getSecond());
                return true;
            }
            default: {
                Js8TableView view = (Js8TableView) this.payload;
                Intrinsics.checkNotNullParameter(view, "this$0");
                List allColumns = (ArrayList) this.callback;
                // The stored value is the inverse of the item's current check mark; the item
                // itself is not re-checked here.
                boolean isChecked = !it.isChecked();
                SharedPreferences.Editor pref = ((SharedPreferences) this.target).edit();
                switch (it.getItemId()) {
                    case 0:
                        pref.putBoolean("js8_table_" + view.tableKey + "_col_labels", isChecked);
                        break;
                    case 1:
                        pref.putBoolean("js8_table_all_col_minimal_labels", isChecked);
                        break;
                    default:
                        // Ids 0 and 1 are the two label switches, so columns start at id 2, which
                        // is allColumns[0]. With tableKey t and column key c, the key is
                        // js8_table_t_col_c.
                        Column column = (Column) allColumns.get(it.getItemId() - 2);
                        pref.putBoolean("js8_table_" + view.tableKey + "_col_" + column.key, isChecked);
                        break;
                }
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // rebuild that follows runs after the change is visible in memory.
                pref.apply();
                view.rebuildColumnLabels();
                return true;
            }
        }
    }

    public PopupMenuClickHandler(Object target, Object payload, List callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }
}
