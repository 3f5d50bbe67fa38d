/*
 * Loads every stored message on the IO dispatcher and keeps only the shown rows. Unless the
 * callsign is "%", it also keeps only rows that pass the callsign check. Each remaining row is
 * mapped to a type/value/params entry, and all entries go out in one INBOX.MESSAGES event tagged
 * with the request uid.
 */
package api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import app.data.messages.allMessages as allMessagesCoroutine
import app.api.Js8Api as ApiSession
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import app.ui3.MessageUtils
import java.util.Date

/**
 * INBOX.MESSAGES — loads the stored messages, keeps the shown ones whose
 * callsign matches [chatCallsign] ("%" matches all) and renders each row
 * into the JS8Call-shaped field map (type/value/params).
 */
suspend fun inboxMessagesCoroutine(host: ApiSession, uid: Long, chatCallsign: String, ownCallsign: String, dial: Long) {
    var msgs: List<MessageEntity> = emptyList()
    try {
        val repo = MessageRepository.getInstance(host.context as android.content.Context)
        msgs = withContext(Dispatchers.IO) { repo.allMessagesCoroutine() }
    } catch (e: Exception) {
        // A failed load returns without publishing any event, so the request gets no reply, unlike
        // INBOX.MESSAGE, which still publishes on failure.
        return
    }

    val mlist: MutableList<Map<String, Any?>> = mutableListOf()
    var input: List<MessageEntity> = MessageUtils.filterShown(msgs)

    val working: MutableList<MessageEntity> = mutableListOf()
    for (i in input) {
        if (chatCallsign != "%") {
            // stored rows match on the conversation, others on the sender when known
            val to = if (i.direction == 2) i.conversationId else i.senderCallsign ?: i.conversationId
            if (!to.equals(chatCallsign, true)) continue
        }
        working.add(i)
    }
    input = working

    for (m in input) {
        val isDirect = m.direction == 2
        var to = m.conversationId
        var from = m.senderCallsign ?: to
        var offset = m.frequency?.toInt() ?: 0
        // Direction-2 rows are always reported as STORE whatever their read state; all other rows
        // are READ or UNREAD by their read flag.
        var cmd = if (isDirect) "STORE" else if (m.isRead) "READ" else "UNREAD"
        var tsmillis = m.timestamp
        val dateString = host.utcDateFormat.format(Date(tsmillis))

        // For non-direction-2 rows whose conversation id fails the T0 check against "@", TO is
        // replaced by the own callsign.
        if (!isDirect && !to.startsWith("@")) {
            to = ownCallsign
        }

        var path = from
        val relayPath = m.relayPath
        // When a relay path is stored, it replaces the sender as PATH.
        if (relayPath != null) path = relayPath

        val p: MutableMap<String, Any?> = mutableMapOf()
        p["UTC"] = dateString
        p["TO"] = to
        p["FROM"] = from
        p["PATH"] = path
        // FREQ is dial plus offset; for example, offset 1500 on dial 14078000 gives 14079500.
        p["FREQ"] = offset + dial
        p["DIAL"] = dial
        p["OFFSET"] = offset
        p["CMD"] = " MSG "
        p["SNR"] = m.snr ?: 0
        p["TEXT"] = m.text
        // The constant is multiplied by 1000 and subtracted from the millisecond timestamp, so a
        // timestamp of 1499299201000 yields _ID "1000". The UTC field above was already formatted
        // from the unshifted time.
        val androidBaseYear = 1499299200; tsmillis -= androidBaseYear * 1000L
        p["_ID"] = tsmillis.toString()

        val c: MutableMap<String, Any?> = mutableMapOf()
        c["type"] = cmd
        c["value"] = ""
        c["params"] = p
        mlist.add(c)
    }

    val digits: MutableMap<String, Any?> = mutableMapOf()
    digits["_ID"] = uid
    digits["MESSAGES"] = mlist
    Js8Api.publishEventWithFields("INBOX.MESSAGES", "", digits)
}

/** The handler keeps its UTC date format as a Serializable (app.api.Js8Api.utcDateFormat). */
private fun java.io.Serializable.format(date: Date): String = (this as java.text.DateFormat).format(date)

/** The listing as app.api.Js8Api launches it (INBOX.GET_MESSAGES): [inboxMessagesCoroutine] as a block for launch. */
class InboxMessagesCoroutine(
    private val host: ApiSession,
    private val uid: Long,
    private val chatCallsign: String,
    private val ownCallsign: String,
    private val dial: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = inboxMessagesCoroutine(host, uid, chatCallsign, ownCallsign, dial)
}
