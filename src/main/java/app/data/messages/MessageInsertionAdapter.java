/*
 * Supplies the SQL text of seven messages-table statements from one class, picked by
 * switching_field through l(). It also binds a MessageEntity to the twelve placeholders of the
 * insert statement. MessageDao_Impl builds one instance per statement, and the callables take
 * their statements from those instances.
 */
package app.data.messages;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnedor.example.data.MessageDatabase_Impl;

public final class MessageInsertionAdapter extends SharedSQLiteStatement {
    public final int switching_field;

    public MessageInsertionAdapter(MessageDatabase_Impl roomdatabase, int i) {
        super(roomdatabase);
        this.switching_field = i;
    }

    /**
     * Positions 1 to 12 follow the column order of the case 0 INSERT. Note that j takes the value
     * before the position, while i, d and b take the position first.
     */
    public static void bind(SupportSQLiteStatement sqlitestatement, Object obj) {
        MessageEntity messageEntity = (MessageEntity) obj;
        sqlitestatement.bindLong(1, messageEntity.id);
        sqlitestatement.bindString(2, messageEntity.conversationId);
        sqlitestatement.bindLong(3, messageEntity.direction);
        // A null optional field goes to b with its position instead; for example, snr == null
        // calls b(7) and leaves the value unbound.
        if (messageEntity.senderCallsign == null) {
            sqlitestatement.bindNull(4);
        } else {
            sqlitestatement.bindString(4, messageEntity.senderCallsign);
        }
        sqlitestatement.bindString(5, messageEntity.text);
        sqlitestatement.bindLong(6, messageEntity.timestamp);
        if (messageEntity.snr == null) {
            sqlitestatement.bindNull(7);
        } else {
            sqlitestatement.bindLong(7, messageEntity.snr.intValue());
        }
        if (messageEntity.frequency == null) {
            sqlitestatement.bindNull(8);
        } else {
            sqlitestatement.bindDouble(8, messageEntity.frequency.floatValue());
        }
        sqlitestatement.bindLong(9, messageEntity.status);
        // isRead is written as 1 or 0, which the query mapping reads back as non-zero = true.
        sqlitestatement.bindLong(10, messageEntity.isRead ? 1L : 0L);
        if (messageEntity.relayPath == null) {
            sqlitestatement.bindNull(11);
        } else {
            sqlitestatement.bindString(11, messageEntity.relayPath);
        }
        if (messageEntity.dialHz == null) {
            sqlitestatement.bindNull(12);
        } else {
            sqlitestatement.bindLong(12, messageEntity.dialHz.longValue());
        }
    }

    @Override
    public final String createQuery() {
        // These numbers must stay in step with the constructor calls in MessageDao_Impl; 6 and
        // above all get the statement that marks one id read.
        switch (this.switching_field) {
            case 0:
                // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is not
                // stored with 0 as its id.
                return "INSERT OR ABORT INTO `messages` (`id`,`conversationId`,`direction`,`senderCallsign`,`text`,`timestamp`,`snr`,`frequency`,`status`,`isRead`,`relayPath`,`dialHz`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "DELETE FROM messages WHERE id = ?";
            case 2:
                return "DELETE FROM messages WHERE conversationId = ?";
            case 3:
                return "DELETE FROM messages";
            case 4:
                return "UPDATE messages SET status = ? WHERE id = ?";
            case 5:
                return "UPDATE messages SET isRead = 1 WHERE conversationId = ? AND isRead = 0";
            default:
                return "UPDATE messages SET isRead = 1 WHERE id = ?";
        }
    }
}
