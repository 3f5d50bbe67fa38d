/*
 * Runs DeleteByCallsignCoroutine for the callsign on the IO dispatcher and suspends until it
 * completes.
 */
package app.ui4

import app.data.messages.DeleteByCallsignCoroutine
import app.data.messages.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteAll(repository: MessageRepository, callsign: String) {
    withContext(Dispatchers.IO, DeleteByCallsignCoroutine(repository, callsign, null))
}
