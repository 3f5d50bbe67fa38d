/*
 * The messages table as the app uses it: suspend reads and writes, and live results that Room's
 * invalidation tracker refreshes whenever the table changes.
 */
package app.data.messages

import androidx.lifecycle.LiveData

interface MessageDao {
    suspend fun insert(message: MessageEntity): Long

    suspend fun getById(id: Long): MessageEntity?

    // Newest first.
    suspend fun all(): List<MessageEntity>

    suspend fun deleteById(id: Long)

    suspend fun deleteMessagesByConversation(conversationId: String)

    suspend fun deleteOlderThan(cutoffTime: Long)

    suspend fun deleteAll()

    suspend fun markRead(id: Long)

    suspend fun markConversationRead(conversationId: String)

    // Sets a sent message's status to 1 (sent).
    suspend fun updateStatus(id: Long)

    // Oldest first.
    fun getMessagesForConversation(conversationId: String): LiveData<List<MessageEntity>>

    // Every message, newest first.
    fun getMessages(): LiveData<List<MessageEntity>>
}
