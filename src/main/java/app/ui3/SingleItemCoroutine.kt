/*
 * Runs a MarkReadCoroutine block on the IO dispatcher for one item, keyed by its id, and
 * suspends until it finishes.
 */
package app.ui3

import app.data.messages.MarkReadCoroutine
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
        MarkReadCoroutine(
            repository = repository,
            id = item.id
        )
    )
}

/** [singleItemCoroutine] as the block FragmentRowAction launches on the fragment's view lifecycle scope. */
class SingleItemCoroutine(
    private val frag: Js8MainFragment,
    private val item: MessageEntity,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = singleItemCoroutine(frag, item)
}
