/*
 * Builds, for one database, the statement adapters that the callables read, keeping each in a
 * field named for its job. The number passed to each constructor picks that adapter's SQL in l().
 * Each DAO call runs its callable through Room: writes and one-shot reads suspend on
 * Room's executors, live reads are refreshed by the invalidation tracker.
 */
package app.data.messages;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnedor.example.data.MessageDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MessageDao_Impl implements MessageDao {
    public final MessageInsertionAdapter deleteAllAdapter;
    public final MessageInsertionAdapter deleteMessageByIdAdapter;
    public final MessageInsertionAdapter deleteMessagesByConversationAdapter;
    public final MessageDatabase_Impl database;
    public final MessageInsertionAdapter insertMessageAdapter;
    public final MessageInsertionAdapter markConversationReadAdapter;
    public final MessageInsertionAdapter markMessageReadAdapter;
    public final MessageInsertionAdapter updateMessageStatusAdapter;

    public MessageDao_Impl(MessageDatabase_Impl database) {
        // The callables open their transactions on this same database object.
        this.database = database;
        // Adapter 0 is the INSERT OR ABORT of all twelve columns with nullif on id.
        this.insertMessageAdapter = new MessageInsertionAdapter(database, 0);
        new MessageDeletionAdapter(database, 0);
        new MessageDeletionAdapter(database, 1);
        // Adapter 1 deletes by id, and adapter 2 deletes by conversationId.
        this.deleteMessageByIdAdapter = new MessageInsertionAdapter(database, 1);
        this.deleteMessagesByConversationAdapter = new MessageInsertionAdapter(database, 2);
        this.deleteAllAdapter = new MessageInsertionAdapter(database, 3);
        // Adapter 4 sets status by id, 5 marks a conversation's unread rows read, and 6 marks one
        // id read.
        this.updateMessageStatusAdapter = new MessageInsertionAdapter(database, 4);
        this.markConversationReadAdapter = new MessageInsertionAdapter(database, 5);
        this.markMessageReadAdapter = new MessageInsertionAdapter(database, 6);
    }

    @Override
    public Object insert(MessageEntity message, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new InsertMessageCallable(this, message, 2), continuation);
    }

    @Override
    public Object getById(long id, Continuation<? super MessageEntity> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE id = ?", 1);
        query.bindLong(1, id);
        return CoroutinesRoom.execute(database, false, new MessageQueryCallable(this, query, 0), continuation);
    }

    @Override
    public Object all(Continuation<? super List<MessageEntity>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages ORDER BY timestamp DESC", 0);
        return CoroutinesRoom.execute(database, false, new MessageQueryCallable(this, query, 3), continuation);
    }

    @Override
    public Object deleteById(long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeleteMessagesCallable(this, id, 0), continuation);
    }

    @Override
    public Object deleteMessagesByConversation(String conversationId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new InsertMessageCallable(this, conversationId, 0), continuation);
    }

    @Override
    public Object deleteOlderThan(long cutoffTime, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            SupportSQLiteStatement statement = database.compileStatement("DELETE FROM messages WHERE timestamp < ?");
            try {
                statement.bindLong(1, cutoffTime);
                return write(statement);
            } finally {
                statement.close();
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            SupportSQLiteStatement statement = deleteAllAdapter.acquire();
            try {
                return write(statement);
            } finally {
                deleteAllAdapter.release(statement);
            }
        }, continuation);
    }

    @Override
    public Object markRead(long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeleteMessagesCallable(this, id, 2), continuation);
    }

    @Override
    public Object markConversationRead(String conversationId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new InsertMessageCallable(this, conversationId, 1), continuation);
    }

    @Override
    public Object updateStatus(long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeleteMessagesCallable(this, id, 1), continuation);
    }

    @Override
    public LiveData<List<MessageEntity>> getMessagesForConversation(String conversationId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE conversationId = ? ORDER BY timestamp ASC", 1);
        query.bindString(1, conversationId);
        return live(new MessageQueryCallable(this, query, 1));
    }

    @Override
    public LiveData<List<MessageEntity>> getMessages() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages ORDER BY timestamp DESC", 0);
        return live(new MessageQueryCallable(this, query, 2));
    }

    // Runs one write statement in a transaction, committing it only if it finishes.
    private Unit write(SupportSQLiteStatement statement) {
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }

    private <T> LiveData<T> live(Callable<T> callable) {
        return database.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, callable);
    }
}
