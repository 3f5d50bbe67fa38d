/*
 * Fetches one message by id and returns getById's nullable result unchanged.
 */
package app.data.messages

import android.content.Context
import com.garnedor.example.data.MessageDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMessageById(context: Context, messageId: Long): MessageEntity? {
    // Dispatchers.IO keeps the database read off the caller's thread.
    return withContext(Dispatchers.IO) {
        MessageDatabase.getDatabase(context).messageDao().getById(messageId)
    }
}
