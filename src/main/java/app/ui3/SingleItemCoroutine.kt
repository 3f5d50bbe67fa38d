/*
 * Runs a DeleteMessageByIdCoroutine block on the IO dispatcher for one item, keyed by its id, and
 * suspends until it finishes.
 */
package app.ui3

import app.data.messages.DeleteMessageByIdCoroutine
import app.data.messages.MessageEntity
import com.garnedor.example.js8ui.Js8MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun singleItemCoroutine(frag: Js8MainFragment, item: MessageEntity) {
    val currentPage = Js8MainFragment.currentPage
    // Read on the calling thread before the switch to IO.
    val repository = frag.bandMessageSet.value
    withContext(
        Dispatchers.IO,
        DeleteMessageByIdCoroutine(
            repository = repository,
            idToDelete = item.id
        )
    )
}
