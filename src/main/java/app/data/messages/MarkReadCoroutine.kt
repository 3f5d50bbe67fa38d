/*
 * Marks one stored message read, as a block for withContext.
 */
package app.data.messages

import kotlinx.coroutines.CoroutineScope

class MarkReadCoroutine(
    private val repository: MessageRepository,
    private val id: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.markRead(id)
    }
}
