/*
 * Posted by TableSwipeCallback when a drag ends: hands the table's rows, in the order shown, to the
 * table's rows-moved listener.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8TableView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class RowOrderTask implements Runnable {
    public final Object first;
    public final Object second;

    public RowOrderTask(Js8TableView table, ArrayList rows) {
        this.first = table;
        this.second = rows;
    }

    @Override
    public final void run() {
                Js8TableView table = (Js8TableView) this.first;
                ArrayList rows = (ArrayList) this.second;
                Function1 onRowsMoved = table.getOnRowsMoved();
                // With no listener set, the moved rows are ignored.
                if (onRowsMoved != null) {
                    onRowsMoved.invoke(rows);
                }
                return;
    }
}
