/*
 * Builds and queues an automatic heartbeat acknowledgement for fromCall. It looks up the spot for
 * spotKey to get a second callsign. From MessageStore it gathers a message ID and a count for
 * fromCall, and also for that callsign when it is valid. It then formats the reply, marks the
 * heartbeat as acknowledged and posts a ServiceTextRunnable to the main handler to send the text.
 */
package com.garnedor.example.service

import android.util.Log
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import app.data.messages.MessageStore

internal class HeartbeatAckTask(
    private val service: JS8EngineService,
    private val spotKey: String,
    private val fromCall: String,
    private val myCall: String,
    private val snr: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val spot = JS8EngineService.findSpot(spotKey)
        val spotCall =
            spot?.callsign?.takeIf { spot != null }?.let { it.trim().uppercase(Locale.ROOT) }
        // A missing spot call is still validated as an empty string
        val effectiveSpotCall = (spotCall ?: "").let { if (service.isValidCallsign(it)) it else null }
        // A value of -1 means no ID was found, and that case drops the MSG ID suffix.
        var unreadCount = MessageStore.findLatestMessageId(service, fromCall)
        var count = MessageStore.countMatchingMessages(service, fromCall)
        if (effectiveSpotCall != null) {
            count += MessageStore.countRecentMessages(service, effectiveSpotCall, fromCall)
            // Counts from both lookups are summed, but the spot callsign's ID is used only when
            // fromCall has none of its own.
            if (unreadCount == -1L) {
                unreadCount = MessageStore.getLatestMessageId(
                    service,
                    effectiveSpotCall,
                    fromCall
                )
            }
        }
        // With ID 42 and count 3 the suffix is " MSG ID 42 +2". Count 1 gives " MSG ID 42", and
        // no ID gives an empty suffix whatever the count.
        val msgIdSuffix = if (unreadCount != -1L && count - 1 > 0) {
            " MSG ID $unreadCount +${count - 1}"
        } else if (unreadCount != -1L) {
            " MSG ID $unreadCount"
        } else {
            ""
        }
        // With snr -10 this gives "<myCall>: <fromCall> HEARTBEAT SNR -10 MSG ID 42".
        val text = StringBuilder().append(myCall).append(
            ": "
        ).append(fromCall).append(" HEARTBEAT SNR ").append(snr).append(msgIdSuffix).toString()
        Log.i(
            "JS8EngineService",
            "Auto HB ACK: from=$fromCall snr=$snr text='$text'"
        )
        JS8EngineService.markHeartbeatAcked(service, fromCall)
        service.mainHandler.post(ServiceTextRunnable(service, text, 0))
    }
}
