/*
 * Deletes messages older than cutoffTime by delegating to deleteOlderThan.
 */
package app.data.messages

suspend fun MessageDao.deleteOldMessages(cutoffTime: Long) = deleteOlderThan(cutoffTime)

/** The same delete as a block for withContext, under the name the screens' helpers use. */
typealias DeleteOldMessagesCoroutine = TimeCleanupJob
