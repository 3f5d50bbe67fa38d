/*
 * Deletes one message by id on Dispatchers.IO, keeping database work off the caller's thread.
 */
package app.data.messages

import android.content.Context
import com.garnedor.example.data.MessageDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteMessage(context: Context, messageId: Long) {
    withContext(Dispatchers.IO) {
        MessageDatabase.getDatabase(context).messageDao().deleteById(messageId)
    }
}
