/*
 * Declares one getter that supplies an r0.a_2 context object.
 */
package app.coroutine;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface ContextProvider {

    SupportSQLiteOpenHelper getContext();
}
