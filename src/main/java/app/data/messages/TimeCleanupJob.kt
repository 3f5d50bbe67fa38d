/*
 * A suspend job that, when invoked, deletes all stored messages older than the cutoff given at
 * construction.
 */
package app.data.messages

import kotlinx.coroutines.CoroutineScope

class TimeCleanupJob(
    private val repository: MessageRepository,
    private val cutoffTime: Long
) : suspend (CoroutineScope) -> Unit {
    /** The shape the screens' helpers call it with (a null completion, as a compiled suspend lambda takes). */
    constructor(repository: MessageRepository, cutoffTime: Long, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(repository, cutoffTime)

    override suspend fun invoke(scope: CoroutineScope) {
        repository.dao.deleteOlderThan(cutoffTime)
    }
}
