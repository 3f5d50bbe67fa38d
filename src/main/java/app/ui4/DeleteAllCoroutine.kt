/*
 * Launched by ConversationFragment each time the thread is shown: marks every message of the
 * callsign's conversation read (on the IO dispatcher), so its unread badge clears.
 */
package app.ui4

import app.data.messages.MessageRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAllCoroutine(
    private val viewModel: ConversationsViewModel,
    private val callsign: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        viewModel.repository.markConversationRead(MessageRepository.toConversationId(callsign))
    }
}

/** Marks the stored message [id] sent (MessageDao.updateStatus), for the thread's transmit-state receiver. */
class MarkSentCoroutine(
    private val viewModel: ConversationsViewModel,
    private val id: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.updateStatus(id)
}
