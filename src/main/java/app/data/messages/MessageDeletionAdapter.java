/*
 * Gives the SQL through l() for one of two statements: deleting a message by id when
 * switching_field is 0, or rewriting every column of one message for any other value.
 */
package app.data.messages;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnedor.example.data.MessageDatabase_Impl;

public final class MessageDeletionAdapter extends SharedSQLiteStatement {
    public final int switching_field;

    public MessageDeletionAdapter(MessageDatabase_Impl roomdatabase, int i) {
        super(roomdatabase);
        this.switching_field = i;
    }

    @Override
    public final String createQuery() {
        switch (this.switching_field) {
            case 0:
                return "DELETE FROM `messages` WHERE `id` = ?";
            default:
                // This statement has thirteen placeholders: the twelve column values in bind
                // order, then the id for the WHERE clause.
                return "UPDATE OR ABORT `messages` SET `id` = ?,`conversationId` = ?,`direction` = ?,`senderCallsign` = ?,`text` = ?,`timestamp` = ?,`snr` = ?,`frequency` = ?,`status` = ?,`isRead` = ?,`relayPath` = ?,`dialHz` = ? WHERE `id` = ?";
        }
    }
}
