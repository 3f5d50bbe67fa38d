/*
 * Builds a message from trimmed, uppercased callsigns and a trimmed body, stamps the current time,
 * inserts it on IO and returns its row id.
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
): Long {
    return withContext(Dispatchers.IO) {
        MessageDatabase.getDatabase(context).messageDao().insert(
            MessageEntity(
                    0L,
                    from.trim().uppercase(Locale.ROOT),
                    2,
                    to.trim().uppercase(Locale.ROOT),
                    body.trim(),
                    System.currentTimeMillis(),
                    sequenceNumber,
                    frequencyHz,
                    0,
                    true,
                    relayPath,
                    dialHz
                )
        )
    }
}

/**
 * The insert of [sendMessage] as a block for withContext: [msg] from [myCall] to [call] at the dial
 * [frequency]; returns the new row id.
 */
class SendMessageCoroutine(
    private val context: Context,
    private val call: String,
    private val grid: String,
    private val msg: String,
    private val frequency: Long,
    private val myCall: String
) : suspend (kotlinx.coroutines.CoroutineScope) -> Long {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Long =
        sendMessage(context, myCall, call, msg, dialHz = frequency)
}
