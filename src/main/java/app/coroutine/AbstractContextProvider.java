/*
 * Abstract base that joins r0.a_2 with ContextProvider and adds no members of its own.
 */
package app.coroutine;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract class AbstractContextProvider implements SupportSQLiteOpenHelper, ContextProvider {
}
