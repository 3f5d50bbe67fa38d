/*
 * Deletes one stored message by id on the IO dispatcher, suspending the caller until the deletion
 * finishes.
 */
package com.garnedor.example.service

import app.data.messages.deleteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceJob(private val service: JS8EngineService, private val messageId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            deleteMessage(service, messageId)
        }
    }
}
