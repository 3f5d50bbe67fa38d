/*
 * Exposes the message store to the conversations screen. The application's shared
 * MessageRepository instance supplies the DAO, and from its database two results keyed to the
 * messages table are built: one lists the conversations and one counts unread messages. Both SQL
 * strings are fixed at construction, and selectedCallsign starts as a new, empty holder.
 */
package app.ui4;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.AndroidViewModel;
import app.data.messages.MessageDao_Impl;
import app.data.messages.MessageQueryCallable;
import app.data.messages.MessageRepository;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;

public final class ConversationsViewModel extends AndroidViewModel {
    public final MessageRepository repository;
    public final LiveData conversationsLiveData;
    public final LiveData unreadCountLiveData;
    public final MutableLiveData selectedCallsign;

    public ConversationsViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.repository = MessageRepository.Companion.getInstance(application);
        MessageDao_Impl messageDao = this.repository.dao;
        messageDao.getClass();
        // Latest message and unread count per conversation
        RoomSQLiteQuery conversationsQuery = RoomSQLiteQuery.acquire(""
                + "\n        SELECT \n            conversationId as callsign,\n"
                + "            text as lastMessage,\n            timestamp as lastTimestamp,\n"
                + "            (SELECT COUNT(*) FROM messages m2 \n             "
                + "WHERE m2.conversationId = m1.conversationId \n"
                + "             AND m2.isRead = 0 \n             AND m2.direction = 0) as unreadCount\n"
                + "        FROM messages m1\n        WHERE timestamp = (\n"
                + "            SELECT MAX(timestamp) FROM messages m3 \n"
                + "            WHERE m3.conversationId = m1.conversationId\n"
                + "        )\n        GROUP BY conversationId\n"
                + "        ORDER BY timestamp DESC\n    ", 0);
        this.conversationsLiveData = messageDao.database.getInvalidationTracker().createLiveData(new String[]{"messages"}, new MessageQueryCallable(messageDao, conversationsQuery, 4));
        // Applies the same unread rule as above, over all conversations at once.
        RoomSQLiteQuery unreadCountQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM messages WHERE isRead = 0 AND direction = 0", 0);
        this.unreadCountLiveData = messageDao.database.getInvalidationTracker().createLiveData(new String[]{"messages"}, new MessageQueryCallable(messageDao, unreadCountQuery, 5));
        this.selectedCallsign = new MutableLiveData();
    }
}
