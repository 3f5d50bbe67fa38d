/*
 * Runs one write on the messages table chosen by switching_field, with value holding its argument.
 * Value 0 deletes every message of a conversation id, 1 marks that conversation's unread messages
 * read, and any other value inserts a MessageEntity. The two conversation branches return Unit,
 * while the insert returns the long from executeInsert, boxed. Each branch commits only if its
 * statement finishes without throwing.
 */
package app.data.messages;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnedor.example.data.MessageDatabase;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class InsertMessageCallable implements Callable {
    public final int switching_field;
    public final MessageDao_Impl dao;
    /**
     * Its type depends on switching_field: a String for 0 and 1, a MessageEntity otherwise. A
     * mismatch fails with ClassCastException at the cast, before any transaction opens.
     */
    public final Object value;

    public InsertMessageCallable(MessageDao_Impl messageDaoImpl, Object obj, int i) {
        this.switching_field = i;
        this.dao = messageDaoImpl;
        this.value = obj;
    }

    @Override
    public final Object call() {
        switch (this.switching_field) {
            case 0:
                MessageDao_Impl messageDaoImpl = this.dao;
                // Adapter 2 holds DELETE FROM messages WHERE conversationId = ?; an id with no
                // messages changes nothing and still returns Unit.
                SharedSQLiteStatement sharedsqlitestatement = messageDaoImpl.deleteMessagesByConversationAdapter;
                MessageDatabase messageDatabase = messageDaoImpl.database;
                SupportSQLiteStatement acquire = sharedsqlitestatement.acquire();
                acquire.bindString(1, (String) this.value);
                try {
                    messageDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        messageDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        messageDatabase.endTransaction();
                    }
                } finally {
                    sharedsqlitestatement.release(acquire);
                }
            case 1:
                MessageDao_Impl messageDaoImpl2 = this.dao;
                // Adapter 5 adds AND isRead = 0, so rows that are already read are not rewritten.
                SharedSQLiteStatement sharedsqlitestatement2 = messageDaoImpl2.markConversationReadAdapter;
                MessageDatabase messageDatabase2 = messageDaoImpl2.database;
                SupportSQLiteStatement acquire2 = sharedsqlitestatement2.acquire();
                acquire2.bindString(1, (String) this.value);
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
                MessageDatabase messageDatabase3 = messageDaoImpl3.database;
                // Unlike the other branches, the transaction opens before the statement is taken,
                // and the statement is handed back before setTransactionSuccessful.
                messageDatabase3.beginTransaction();
                try {
                    SharedSQLiteStatement sharedsqlitestatement3 = messageDaoImpl3.insertMessageAdapter;
                    MessageEntity messageEntity = (MessageEntity) this.value;
                    SupportSQLiteStatement acquire3 = sharedsqlitestatement3.acquire();
                    long executeInsert;
                    try {
                        // bind fills all twelve placeholders. An id of 0 becomes NULL through
                        // nullif(?, 0) in the INSERT text, which leaves that column's value to the
                        // database.
                        MessageInsertionAdapter.bind(acquire3, messageEntity);
                        // The statement is INSERT OR ABORT, so a constraint conflict throws here,
                        // skips setTransactionSuccessful and ends the transaction uncommitted.
                        executeInsert = acquire3.executeInsert();
                    } finally {
                        sharedsqlitestatement3.release(acquire3);
                    }
                    messageDatabase3.setTransactionSuccessful();
                    return Long.valueOf(executeInsert);
                } finally {
                    messageDatabase3.endTransaction();
                }
        }
    }
}
