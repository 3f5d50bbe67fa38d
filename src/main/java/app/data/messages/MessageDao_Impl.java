/*
 * Builds, for one database, the statement adapters that the callables read, keeping each in a
 * field named for its job. The number passed to each constructor picks that adapter's SQL in l().
 */
package app.data.messages;

import com.garnedor.example.data.MessageDatabase_Impl;

public final class MessageDao_Impl {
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
        new MessageInsertionAdapter(database, 3);
        // Adapter 4 sets status by id, 5 marks a conversation's unread rows read, and 6 marks one
        // id read.
        this.updateMessageStatusAdapter = new MessageInsertionAdapter(database, 4);
        this.markConversationReadAdapter = new MessageInsertionAdapter(database, 5);
        this.markMessageReadAdapter = new MessageInsertionAdapter(database, 6);
    }
}
