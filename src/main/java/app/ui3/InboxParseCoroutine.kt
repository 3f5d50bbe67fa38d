/*
 * Calls runTimeCleanup for each id on the IO dispatcher, one id at a time and in list order,
 * reading the view model value anew for each id.
 */
package app.ui3

import com.garnedor.example.js8ui.Js8InboxFragment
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
                messages.runTimeCleanup(cycleId)
            }
        }
    }
