/*
 * One row of the conversations list: the conversation's callsign, its latest message and time,
 * and how many received messages in it are unread.
 */
package app.data.messages

data class ConversationItem(
    @JvmField val callsign: String,
    @JvmField val lastMessage: String,
    @JvmField val lastTimestamp: Long,
    @JvmField val unreadCount: Int
)
