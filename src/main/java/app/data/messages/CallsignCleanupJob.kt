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
    /** The shape the screens' helpers call it with (a null completion, as a compiled suspend lambda takes). */
    constructor(repository: MessageRepository, callsign: String, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(repository, callsign)

    override suspend fun invoke(scope: CoroutineScope) {
        repository.dao.deleteMessagesByConversation(MessageRepository.normalizeCallsign(callsign))
    }
}
