/*
 * Suspend wrapper passing one message straight to the DAO's insert.
 */
package app.data.messages

suspend fun MessageDao.insertMessage(message: MessageEntity) = insert(message)

/** Inserts [message] through [repository] as a block for withContext; gives the new row id. */
class InsertMessageCoroutine(
    private val repository: MessageRepository,
    private val message: MessageEntity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Long {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Long = repository.insertMessage(message)
}
