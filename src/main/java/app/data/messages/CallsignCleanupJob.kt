/*
 * A suspend job that, when invoked, deletes every stored message whose conversation key equals the
 * normalized callsign.
 */
package app.data.messages

import kotlinx.coroutines.CoroutineScope

class CallsignCleanupJob(
    private val repository: MessageRepository,
    private val callsign: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.dao.deleteMessagesByConversation(MessageRepository.normalizeCallsign(callsign))
    }
}
