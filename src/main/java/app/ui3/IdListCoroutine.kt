/*
 * Runs a DeleteMessageByIdCoroutine block on the IO dispatcher for each id in order, each one awaited before
 * the next, with the fragment's current band message set.
 */
package app.ui3

import app.data.messages.DeleteMessageByIdCoroutine
import com.garnedor.example.js8ui.Js8MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun idListCoroutine(ids: List<String>, frag: Js8MainFragment) {
    for (id in ids) {
        val currentPage = Js8MainFragment.currentPage
        val repository = frag.bandMessageSet.value
        // A non-numeric id throws NumberFormatException, which stops the remaining ids.
        val parsedId = id.toLong()
        withContext(
            Dispatchers.IO,
            DeleteMessageByIdCoroutine(
                repository = repository,
                idToDelete = parsedId
            )
        )
    }
}

/** [idListCoroutine] as the block ClickHandler launches on the fragment's view lifecycle scope. */
class IdListCoroutine(
    private val ids: List<String>,
    private val frag: Js8MainFragment,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = idListCoroutine(ids, frag)
}
