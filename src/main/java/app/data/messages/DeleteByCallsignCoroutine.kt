/*
 * Deletes a callsign's messages after passing it through normalizeCallsign.
 */
package app.data.messages

suspend fun MessageDao.deleteMessagesForCallsign(callsign: String) = deleteMessagesByConversation(MessageRepository.normalizeCallsign(callsign))

/** The same delete as a block for withContext, under the name the screens' helpers use. */
typealias DeleteByCallsignCoroutine = CallsignCleanupJob
