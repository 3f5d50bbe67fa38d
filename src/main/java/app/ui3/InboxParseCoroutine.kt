/*
 * Deletes the message of each id on the IO dispatcher, one id at a time and in list order,
 * reading the view model value anew for each id.
 */
package app.ui3

import app.data.messages.deleteMessageById
import com.garnedor.example.js8ui.Js8InboxFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runInboxParse(
        ids: List<String>,
        inboxFragment: Js8InboxFragment,
    ) {
        for (id in ids) {
            val messages = inboxFragment.viewModel.value
            // toLong throws on a non-numeric id, which ends the loop before the remaining ids.
            val cycleId = id.toLong()
            withContext(Dispatchers.IO) {
                messages.deleteMessageById(cycleId)
            }
        }
    }

// The row menu's delete, as the inbox launches it.
class InboxParseCoroutine(private val ids: List<String>, private val fragment: Js8InboxFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runInboxParse(ids, fragment)
}
