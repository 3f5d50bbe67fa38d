/*
 * Suspend wrapper passing one message straight to the DAO's insert.
 */
package app.data.messages

suspend fun MessageDao.insertMessage(message: MessageEntity) = insert(message)
