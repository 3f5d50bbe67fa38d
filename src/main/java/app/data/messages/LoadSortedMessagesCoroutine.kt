/*
 * Loads all rows and keeps direction 2, status 0 and non-blank text, newest first.
 */
package app.data.messages

import android.content.Context
import com.garnedor.example.data.MessageDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSortedMessages(context: Context): List<MessageEntity> {
    return withContext(Dispatchers.IO) {
        MessageDatabase.getDatabase(context).messageDao().all()
            .filter { it.direction == 2 }
            .filter { it.status == 0 }
            .filter { it.text.isNotBlank() }
            .sortedWith(compareByDescending<MessageEntity> { it.timestamp }.thenByDescending { it.id })
    }
}
