/*
 * Passes the recipient, grid, text, dial frequency and context to a SendMessageCoroutine block on
 * the IO dispatcher and suspends until it returns.
 */
package app.ui3

import app.data.messages.SendMessageCoroutine
import com.garnedor.example.js8ui.Js8MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendMessageCoroutine(frag: Js8MainFragment, call: String, grid: String, msg: String) {
    // Throws IllegalStateException if the fragment is not attached.
    val context = frag.requireContext()
    val currentFrequency = frag.dialFrequency
    withContext(
        Dispatchers.IO,
        SendMessageCoroutine(
            context,
            call,
            grid,
            msg,
            frequency = currentFrequency,
            myCall = grid
        )
    )
}
