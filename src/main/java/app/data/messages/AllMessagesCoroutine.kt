/*
 * Returns every stored message from the DAO's all() call, unfiltered.
 */
package app.data.messages

suspend fun MessageDao.allMessages(): List<MessageEntity> {
    return all()
}
