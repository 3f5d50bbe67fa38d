/*
 * Deletes every message of one conversation, found by the callsign's conversation id, through the
 * conversations screen's repository.
 */
package app.ui4

import app.data.messages.MessageRepository
import kotlinx.coroutines.CoroutineScope

class DeleteConversationTask(
    private val viewModel: ConversationsViewModel,
    private val callsign: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.dao.deleteMessagesByConversation(MessageRepository.toConversationId(callsign))
    }
}
