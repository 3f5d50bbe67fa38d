/*
 * Marks the opened message read through the inbox fragment's view model value, on the IO
 * dispatcher.
 */
package app.ui3

import app.data.messages.MessageEntity
import com.garnedor.example.js8ui.Js8InboxFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runInboxRequest(
        fragment: Js8InboxFragment,
        request: MessageEntity,
    ) {
        val messages = fragment.viewModel.value
        withContext(Dispatchers.IO) {
            messages.markRead(request.id)
        }
    }

// Opening an unread row, as the inbox launches it.
class InboxRequestCoroutine(private val fragment: Js8InboxFragment, private val request: MessageEntity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runInboxRequest(fragment, request)
}
