/*
 * Saves an incoming message to the message repository, then schedules its delivery. The entity is
 * built in the calling context and inserted on Dispatchers.IO. A DeliverMessageTask is posted to
 * the main handler only after the insert returns, and it carries the original, unnormalised
 * fields. Any failure is logged and nothing is delivered.
 */
package com.garnedor.example.service

import android.util.Log
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository

internal class IncomingMessagePersistTask(
    private val service: JS8EngineService,
    private val target: String,
    private val fromCall: String,
    private val message: String,
    private val offset: Int,
    private val snr: Float,
    private val comment: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val repository = service.messageRepository
            val entity = MessageEntity(
                0L,
                if (target.contains("@")) {
                    target.uppercase(Locale.ROOT)
                } else {
                    MessageRepository.normalizeCallsign(target)
                },
                0,
                MessageRepository.normalizeCallsign(fromCall),
                message,
                System.currentTimeMillis(),
                offset,
                snr,
                1,
                false,
                comment,
                service.dialFrequencyHz.takeIf { it > 0L }
            )
            withContext(Dispatchers.IO) { repository.insert(entity) }
        } catch (e: Throwable) {
            Log.e(
                "JS8EngineService",
                "Failed to persist incoming MSG from $fromCall",
                e
            )
            return
        }
        service.mainHandler.post(
            DeliverMessageTask(
                service,
                fromCall,
                message,
                offset,
                snr,
                target,
                comment
            )
        )
    }
}
