/*
 * Runs CallsignCleanupJob for the given callsign on the IO dispatcher and suspends until it
 * completes.
 */
package app.ui4

import app.data.messages.CallsignCleanupJob
import app.data.messages.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPage(repository: MessageRepository, callsign: String) {
    withContext(Dispatchers.IO, CallsignCleanupJob(repository, callsign, null))
}
