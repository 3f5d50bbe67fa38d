/*
 * Builds message frames from the typed text on the Default dispatcher and records how many there
 * are on the fragment. It then shows words and characters per minute, or hides the stats view when
 * no frames result.
 */
package app.ui3

import android.widget.TextView
import com.garnedor.example.js8ui.Js8MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

suspend fun updateWpm(
    mainFragment: Js8MainFragment,
    typedText: String,
    statsView: TextView,
    hiddenVisibility: Int,
    timeScale: Double,
    spotFilter: String,
    spotBand: String,
    spotMode: String,
    spotLimit: Int,
) {
    val cycles =
        withContext(Dispatchers.Default) {
            buildMessageFrames(
                typedText,
                spotFilter,
                spotBand,
                spotMode,
                spotLimit,
                mainFragment,
            )
        }

    // Drop the result if the text was edited while the frames were being built.
    if (mainFragment.typingBox.text.toString().trim() != typedText) {
        return
    }

    // This is set before the empty check, so an empty result records zero.
    mainFragment.pendingSendCycles = cycles.size

    if (cycles.isEmpty()) {
        statsView.visibility = hiddenVisibility
        statsView.text = ""
        return
    }

    val allText = cycles.joinToString("")
    val wordCount =
        allText.split(" ").count {
            it.isNotEmpty()
        }
    // Each frame counts as one unit against timeScale. For example, 3 frames at a timeScale of 4
    // take 0.75 minutes, and 12 words then give 16.0wpm.
    val minutes = cycles.size / timeScale
    val wpm = wordCount / minutes
    val cpm = allText.length / minutes

    statsView.text = "%.1fwpm / %.1fcpm".format(Locale.US, wpm, cpm)
    statsView.visibility = android.view.View.VISIBLE
}

/**
 * The frame texts of [text] sent from [from] (grid [grid]) to [to] in [submode], from the engine
 * through MessageFrameCoroutine; none when the engine fails.
 */
@Suppress("UNCHECKED_CAST")
internal fun buildMessageFrames(text: String, from: String, grid: String, to: String, submode: Int, fragment: Js8MainFragment): List<String> =
    MessageFrameCoroutine(grid, from, to, text, submode, fragment, null).invokeSuspend(Unit) as List<String>

/** [updateWpm] as the block MainUiRunnable launches on the fragment's view lifecycle scope. */
class WpmUpdateCoroutine(
    private val mainFragment: Js8MainFragment,
    private val typedText: String,
    private val statsView: TextView,
    private val hiddenVisibility: Int,
    private val timeScale: Double,
    private val spotFilter: String,
    private val spotBand: String,
    private val spotMode: String,
    private val spotLimit: Int,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        updateWpm(mainFragment, typedText, statsView, hiddenVisibility, timeScale, spotFilter, spotBand, spotMode, spotLimit)
}
