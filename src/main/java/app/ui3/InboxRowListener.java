/*
 * Click and long click on one inbox row (the row-click listeners the app's other lists share also
 * serve list screens that are not in the build yet). A click selects the row, or clears the
 * selection when it was already selected, and calls the list's row callback; while several rows
 * are selected it adds or removes the row instead. (A long click goes through LongClickHandler 0.)
 */
package app.ui3;

import android.view.View;

import com.garnedor.example.js8ui.Js8InboxList;

import kotlin.jvm.functions.Function1;

public final class InboxRowListener implements View.OnClickListener {
    public final Js8InboxList list;
    public final ChatItem row;

    public InboxRowListener(Js8InboxList list, ChatItem row) {
        this.list = list;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        if (list.hasSelection) {
            if (!list.selectedRowIds.remove(row.id)) {
                list.selectedRowIds.add(row.id);
            }
            if (list.selectedRowIds.isEmpty()) {
                list.hasSelection = false;
            }
            list.notifySelectionChanged();
        } else {
            list.setSelectedRowId(row.id.equals(list.getSelectedRowId()) ? null : row.id);
            Function1 onRowClick = list.getOnRowClick();
            if (onRowClick != null) {
                onRowClick.invoke(row);
            }
        }
    }
}
