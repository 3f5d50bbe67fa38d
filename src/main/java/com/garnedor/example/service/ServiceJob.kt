/*
 * Deletes one stored message by id on the IO dispatcher, suspending the caller until the deletion
 * finishes.
 */
package com.garnedor.example.service

import app.data.messages.deleteMessageCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun JS8EngineService.serviceJob(messageId: Long) {
    withContext(Dispatchers.IO) {
        deleteMessageCoroutine(this@serviceJob, messageId)
    }
}
