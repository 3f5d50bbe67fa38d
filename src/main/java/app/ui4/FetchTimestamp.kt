/*
 * Builds a sent message for the callsign's hash, with the given text, the current time and
 * frequency zero. It inserts the message on the IO dispatcher. After the insert finishes, it
 * passes the returned row id to timestampResult.i back on the caller's context.
 */
package app.ui4

import app.data.messages.InsertMessageCoroutine
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData

internal suspend fun fetchTimestamp(repository: MessageRepository, callsign: String, snrDisplay: String, timestampResult: MutableLiveData<Long>) {
    val messageHash = MessageRepository.computeHash(callsign)
    val message = MessageEntity(
        0L, messageHash, 1, null,
        snrDisplay,
        System.currentTimeMillis(),
        null, 0f, 0,
        true, null, null
    )
    val messageId = withContext(Dispatchers.IO, InsertMessageCoroutine(repository, message, null))
    timestampResult.postValue(messageId)
}
