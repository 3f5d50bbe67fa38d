/*
 * Callback for dragging rows in a table. When a row is released it resets the row view's offsets.
 * If a reorder has been flagged, it also drops the saved sort and posts the rows' current order
 * back to the table.
 */
package app.ui3;

import app.tasks.TaskDispatcher;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.js8ui.Js8TableView;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Touch callback for the rows of a {@link Js8TableView}. */
public final class TableSwipeCallback extends ItemTouchHelper.Callback {
    public final Js8TableView table;
    public final Context ctx;
    /**
     * Must be set by the drag logic for the release to persist anything; clearView clears it again.
     */
    public boolean dirty;

    public TableSwipeCallback(Js8TableView table, Context ctx) {
        this.table = table;
        this.ctx = ctx;
    }

    /** Rows can be dragged up and down; swiping is off. */
    @Override
    public final int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    /**
     * Moves the dragged row to the target's place in the displayed rows and flags the reorder, so
     * clearView hands the new order to the table on release.
     */
    @Override
    public final boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int from = holder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from < 0 || to < 0) {
            return false;
        }
        ArrayList rows = new ArrayList((java.util.List) table.displayedRows);
        rows.add(to, rows.remove(from));
        table.displayedRows = rows;
        rv.getAdapter().notifyItemMoved(from, to);
        dirty = true;
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    /**
     * Runs for every released holder, but only the first call after dirty is set changes the sort.
     */
    public final void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(holder, "holder");
        View v = holder.itemView;
        // Restore the value kept on the view's tag, then reset the view's offsets
        Object prev = v.getTag(2131362052);
        if (prev instanceof Float) {
            ViewCompat.setElevation(v, (Float) prev);
        }
        v.setTag(2131362052, null);
        v.setTranslationX(0f);
        v.setTranslationY(0f);

        // Clearing the flag right after checking it means one drag triggers at most one preference
        // write and one posted order.
        if (!dirty) return;
        dirty = false;
        // Drop the saved sort and hand the rows' current order back to the table
        table.sortKey = null;
        // Removes the sort entry from the app's preferences as well, so the cleared sort is not
        // restored the next time the table loads.
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit().remove(table.sortPrefKey()).apply();

        Object rows = table.displayedRows;
        ArrayList defaultOrder = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) rows, 10));
        // Every displayed row must be a Row, or this cast throws. The list keeps the rows'
        // on-screen order.
        for (Object r : (Iterable) rows) defaultOrder.add(((Row) r).rowId);
        // Posting the task runs it later on the table's message queue, after this callback has
        // returned, rather than inside it.
        table.post(new TaskDispatcher(table, 17, defaultOrder));
    }
}
