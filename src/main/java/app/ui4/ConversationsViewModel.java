/*
 * Exposes the message store to the conversations screen. The application's shared
 * MessageRepository instance supplies the DAO, and from its database two results keyed to the
 * messages table are built: one lists the conversations and one counts unread messages. Both SQL
 * strings are fixed at construction, and selectedCallsign starts as a new, empty holder.
 */
package app.ui4;

import android.app.Application;

import J1.j_2;
import androidx.lifecycle.E_2;
import androidx.lifecycle.a_2;
import app.data.messages.MessageDao_Impl;
import app.data.messages.MessageQueryCallable;
import app.data.messages.MessageRepository;
import app.coroutine.q_2;
import app.coroutine.t_2;

public final class ConversationsViewModel extends a_2 {
    public final MessageRepository repository;
    public final t_2 conversationsLiveData;
    public final t_2 unreadCountLiveData;
    public final E_2 selectedCallsign;

    public ConversationsViewModel(Application application) {
        super(application);
        j_2.e("application", application);
        this.repository = MessageRepository.Companion.getInstance(application);
        MessageDao_Impl messageDao = this.repository.dao;
        messageDao.getClass();
        // Latest message and unread count per conversation
        q_2 conversationsQuery = q_2.e(0, ""
                + "\n        SELECT \n            conversationId as callsign,\n"
                + "            text as lastMessage,\n            timestamp as lastTimestamp,\n"
                + "            (SELECT COUNT(*) FROM messages m2 \n             "
                + "WHERE m2.conversationId = m1.conversationId \n"
                + "             AND m2.isRead = 0 \n             AND m2.direction = 0) as unreadCount\n"
                + "        FROM messages m1\n        WHERE timestamp = (\n"
                + "            SELECT MAX(timestamp) FROM messages m3 \n"
                + "            WHERE m3.conversationId = m1.conversationId\n"
                + "        )\n        GROUP BY conversationId\n"
                + "        ORDER BY timestamp DESC\n    ");
        this.conversationsLiveData = messageDao.database.e.a(new String[]{"messages"}, new MessageQueryCallable(messageDao, conversationsQuery, 4));
        // Applies the same unread rule as above, over all conversations at once.
        q_2 unreadCountQuery = q_2.e(0, "SELECT COUNT(*) FROM messages WHERE isRead = 0 AND direction = 0");
        this.unreadCountLiveData = messageDao.database.e.a(new String[]{"messages"}, new MessageQueryCallable(messageDao, unreadCountQuery, 5));
        this.selectedCallsign = new E_2();
    }
}
