/*
 * Names the main screen reads on classes it shares with other screens.
 */
package app.ui3

import app.data.messages.MessageEntity

/** The station a stored message was exchanged with (its conversation). */
val MessageEntity.sender: String get() = conversationId

/** The station a received message came from; null when not recorded (then the conversation is). */
val MessageEntity.originalSender: String? get() = senderCallsign

/**
 * [sendMessageCoroutine] as the block the "Store this message locally" dialog launches: stores
 * [msg] from [myCall] to [call] at the fragment's dial frequency.
 */
class SendMessageCoroutine(
    private val frag: com.garnedor.example.js8ui.Js8MainFragment,
    private val call: String,
    private val myCall: String,
    private val msg: String,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = sendMessageCoroutine(frag, call, myCall, msg)
}
