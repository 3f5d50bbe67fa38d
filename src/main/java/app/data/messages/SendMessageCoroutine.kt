/*
 * Builds a message from trimmed, uppercased callsigns and a trimmed body, stamps the current time,
 * and inserts it on IO.
 */
package app.data.messages

import android.content.Context
import com.garnedor.example.data.MessageDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

suspend fun sendMessage(
    context: Context,
    from: String,
    to: String,
    body: String,
    sequenceNumber: Int? = null,
    frequencyHz: Float? = null,
    relayPath: String? = null,
    dialHz: Long? = null
) {
    withContext(Dispatchers.IO) {
        MessageDatabase.getDatabase(context).messageDao().insert(
            MessageEntity(
                    conversationId = from.trim().uppercase(Locale.ROOT),
                    direction = 2,
                    senderCallsign = to.trim().uppercase(Locale.ROOT),
                    text = body.trim(),
                    timestamp = System.currentTimeMillis(),
                    snr = sequenceNumber,
                    frequency = frequencyHz,
                    status = 0,
                    isRead = true,
                    relayPath = relayPath,
                    dialHz = dialHz
                )
        )
    }
}
