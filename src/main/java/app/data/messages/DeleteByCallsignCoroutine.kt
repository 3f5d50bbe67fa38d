/*
 * Deletes a callsign's messages after passing it through normalizeCallsign.
 */
package app.data.messages

suspend fun MessageDao.deleteMessagesForCallsign(callsign: String) = deleteMessagesByConversation(MessageRepository.normalizeCallsign(callsign))
