/*
 * Stores the message on the IO dispatcher at the current frequency. It then always publishes one
 * INBOX.MESSAGE event that echoes the caller's uid, whether or not the store succeeded.
 */
package api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.messages.sendMessage as sendMessageCoroutine
import app.api.Js8Api as ApiSession
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * INBOX.MESSAGE — stores a message via sendMessageCoroutine at the
 * current frequency and publishes the INBOX.MESSAGE event with the
 * resulting id (-1 when storing failed).
 */
suspend fun inboxMessageCoroutine(host: ApiSession, folderExpr: String, target: String, message: String, uid: Long) {
    // Starts at -1 so that any exception thrown while reading the context or frequency, or during
    // the store, leaves the published ID at -1.
    var id = -1L
    try {
        val ctx = host.context as Context
        val freq = Js8Api.getFrequency()
        id = withContext(Dispatchers.IO) {
            sendMessageCoroutine(
                ctx,
                folderExpr,
                target,
                message,
                null,
                null,
                target,
                freq,
            )
        }
    } catch (e: Exception) {
        // id stays -1
    }

    val digits: MutableMap<String, Any?> = mutableMapOf()
    // _ID echoes the request uid so the client can pair this event with its request, while ID
    // carries the stored id or -1.
    digits["_ID"] = uid
    digits["ID"] = id
    Js8Api.publishEventWithFields("INBOX.MESSAGE", "", digits)
}

/** The store as app.api.Js8Api launches it (INBOX.STORE_MESSAGE): [inboxMessageCoroutine] as a block for launch. */
class InboxMessageCoroutine(
    private val host: ApiSession,
    private val folderExpr: String,
    private val target: String,
    private val message: String,
    private val uid: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = inboxMessageCoroutine(host, folderExpr, target, message, uid)
}
