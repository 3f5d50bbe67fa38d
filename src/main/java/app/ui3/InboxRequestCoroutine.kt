/*
 * Deletes the message with the request's id through the inbox fragment's view model value, running
 * the deletion on the IO dispatcher.
 */
package app.ui3

import app.data.messages.MessageEntity
import com.garnedor.example.js8ui.Js8InboxFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runInboxRequest(
        fragment: Js8InboxFragment,
        request: MessageEntity,
    ) {
        val messages = fragment.viewModel.value
        withContext(Dispatchers.IO) {
            messages.deleteMessageById(request.id)
        }
    }
