/*
 * Names the main screen reads on classes it shares with other screens.
 */
package app.ui3

import app.data.messages.MessageEntity

/** The station a stored message was exchanged with (its conversation). */
val MessageEntity.sender: String get() = conversationId

/** The station a received message came from; null when not recorded (then the conversation is). */
val MessageEntity.originalSender: String? get() = senderCallsign
