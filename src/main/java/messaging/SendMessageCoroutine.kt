/*
 * The send of ConversationFragment as a block for launch: stores the text as a pending sent message
 * of the conversation with [to] (fetchTimestamp) and posts the new row id to [result].
 */
package messaging

import app.ui4.ConversationsViewModel
import app.ui4.fetchTimestamp
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

class SendMessageCoroutine(
    private val viewModel: ConversationsViewModel,
    private val to: String,
    private val text: String,
    private val result: MutableLiveData<Long>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fetchTimestamp(viewModel.repository, to, text, result)
}
