/*
 * Deletes messages older than cutoffTime by delegating to deleteOlderThan.
 */
package app.data.messages

suspend fun MessageDao.deleteOldMessages(cutoffTime: Long) = deleteOlderThan(cutoffTime)
