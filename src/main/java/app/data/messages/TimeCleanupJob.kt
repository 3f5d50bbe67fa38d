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
    override suspend fun invoke(scope: CoroutineScope) {
        repository.dao.deleteOlderThan(cutoffTime)
    }
}
