/*
 * The Room cursor helpers that MessageQueryCallable calls under this name: a query on the
 * database and a column index looked up by name.
 */
package app.data.messages;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

final class NavHelper {
    private NavHelper() {
    }

    static Cursor query(RoomDatabase database, SupportSQLiteQuery query) {
        return DBUtil.query(database, query, false, null);
    }

    // Throws when the column is missing.
    static int getColumnIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
