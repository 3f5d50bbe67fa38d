/*
 * The text of a reply to a stored message: the station the message came from or went to (its
 * conversation) followed by the typed reply, e.g. "AB1CD HW CPY?".
 */
package app.ui3;

import app.data.messages.MessageEntity;

public final class ReplyFormatter {
    private ReplyFormatter() {
    }

    public static String buildReply(MessageEntity message, String replyText) {
        return message.conversationId + " " + replyText.trim();
    }
}
