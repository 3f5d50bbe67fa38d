/*
 * Runs one of three single-row writes on the messages table, chosen by switching_field. Value 0
 * deletes by id, 1 sets status to 1 for that id, and any other value marks that id read. Each
 * branch takes a statement from one of the DAO's adapters and gives it the id. It then runs the
 * statement inside a database transaction and hands it back with n afterwards. The result is
 * always Unit.
 */
package app.data.messages;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnedor.example.data.MessageDatabase;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class DeleteMessagesCallable implements Callable {
    /**
     * Picks the branch in call; every value above 1 falls to the default branch.
     */
    public final int switching_field;
    /**
     * Row id given to the statement in every branch.
     */
    public final long id;
    public final MessageDao_Impl dao;

    public DeleteMessagesCallable(MessageDao_Impl messageDaoImpl, long j, int i) {
        this.switching_field = i;
        this.dao = messageDaoImpl;
        this.id = j;
    }

    @Override
    public final Object call() {
        switch (this.switching_field) {
            case 0:
                MessageDao_Impl messageDaoImpl = this.dao;
                // This is adapter 1 in MessageDao_Impl, whose text is DELETE FROM messages WHERE
                // id = ?; the id goes with position 1, its only placeholder.
                SharedSQLiteStatement sharedsqlitestatement = messageDaoImpl.deleteMessageByIdAdapter;
                MessageDatabase messageDatabase = messageDaoImpl.database;
                SupportSQLiteStatement acquire = sharedsqlitestatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    messageDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        // If acquire.a() throws, this line is skipped and endTransaction closes
                        // the transaction without marking it successful, so nothing is committed.
                        messageDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        messageDatabase.endTransaction();
                    }
                } finally {
                    // This runs after endTransaction on every path, so n gets the statement back
                    // even when the write throws.
                    sharedsqlitestatement.release(acquire);
                }
            case 1:
                MessageDao_Impl messageDaoImpl2 = this.dao;
                SharedSQLiteStatement sharedsqlitestatement2 = messageDaoImpl2.updateMessageStatusAdapter;
                MessageDatabase messageDatabase2 = messageDaoImpl2.database;
                SupportSQLiteStatement acquire2 = sharedsqlitestatement2.acquire();
                // Status is always 1 here: position 1 is the SET status value and position 2 the
                // WHERE id, matching UPDATE messages SET status = ? WHERE id = ?.
                acquire2.bindLong(1, 1);
                acquire2.bindLong(2, this.id);
                try {
                    messageDatabase2.beginTransaction();
                    try {
                        acquire2.executeUpdateDelete();
                        messageDatabase2.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        messageDatabase2.endTransaction();
                    }
                } finally {
                    sharedsqlitestatement2.release(acquire2);
                }
            default:
                MessageDao_Impl messageDaoImpl3 = this.dao;
                // Adapter 6 holds UPDATE messages SET isRead = 1 WHERE id = ?; a row that is
                // already read is written with the same value.
                SharedSQLiteStatement sharedsqlitestatement3 = messageDaoImpl3.markMessageReadAdapter;
                MessageDatabase messageDatabase3 = messageDaoImpl3.database;
                SupportSQLiteStatement acquire3 = sharedsqlitestatement3.acquire();
                acquire3.bindLong(1, this.id);
                try {
                    messageDatabase3.beginTransaction();
                    try {
                        acquire3.executeUpdateDelete();
                        messageDatabase3.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        messageDatabase3.endTransaction();
                    }
                } finally {
                    sharedsqlitestatement3.release(acquire3);
                }
        }
    }
}
