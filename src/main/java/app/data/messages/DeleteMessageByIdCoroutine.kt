/*
 * Suspend wrapper deleting a single message row by id.
 */
package app.data.messages

suspend fun MessageDao.deleteMessageById(messageId: Long) = deleteById(messageId)

/** Deletes the message [idToDelete] from [repository] as a block for withContext. */
class DeleteMessageByIdCoroutine(
    private val repository: MessageRepository,
    private val idToDelete: Long
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        repository.deleteMessageById(idToDelete)
    }
}
