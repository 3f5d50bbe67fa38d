/*
 * Declares one getter that supplies a SupportSQLiteOpenHelper.
 */
package app.coroutine;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface ContextProvider {

    SupportSQLiteOpenHelper getContext();
}
