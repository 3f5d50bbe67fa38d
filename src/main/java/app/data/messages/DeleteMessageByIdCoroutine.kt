/*
 * Suspend wrapper deleting a single message row by id.
 */
package app.data.messages

suspend fun MessageDao.deleteMessageById(messageId: Long) = deleteById(messageId)
