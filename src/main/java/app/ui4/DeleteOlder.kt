/*
 * Passes timestamp as the cutoff to DeleteOldMessagesCoroutine on the IO dispatcher and suspends
 * until it completes.
 */
package app.ui4

import app.data.messages.DeleteOldMessagesCoroutine
import app.data.messages.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteOlder(repository: MessageRepository, timestamp: Long) {
    withContext(Dispatchers.IO, DeleteOldMessagesCoroutine(repository, timestamp, null))
}
