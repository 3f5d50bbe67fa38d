/*
 * Keeps one shared Room database and one MessageRepository per process, each created lazily on
 * first use. Every query loads all messages through the repository's dao on the IO dispatcher,
 * then filters them in memory. Destinations are compared without regard to case, and destinations
 * starting with "@" never count as direct messages. Pending group messages are also checked
 * against per-message delivery lists kept in default SharedPreferences. The id lookups return -1
 * when nothing matches.
 */
package app.data.messages

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.room.Room
import app.radio.CallSign
import com.garnedor.example.data.MessageDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

object MessageStore {

    /**
     * The first check skips locking once the database exists. The second check, under the lock,
     * makes sure that callers racing on first use build only one database.
     */
    fun getDatabase(context: Context): MessageDatabase {
        MessageDatabase.instance?.let { return it }
        return synchronized(this) {
            MessageDatabase.instance ?: buildDatabase(context).also { MessageDatabase.instance = it }
        }
    }

    /**
     * Uses the same double-checked pattern as getDatabase, and builds the repository from the
     * application context.
     */
    fun getRepository(context: Context): MessageRepository {
        MessageRepository.instance?.let { return it }
        return synchronized(this) {
            MessageRepository.instance
                ?: MessageRepository(context.applicationContext).also { MessageRepository.instance = it }
        }
    }

    suspend fun countRecentMessages(context: Context, group: String, callsign: String): Int {
        return getUndeliveredMessages(context, group, callsign).size
    }

    /**
     * Counts direct messages only: a destination starting with "@" is rejected before the callsign
     * comparison.
     */
    suspend fun countMatchingMessages(context: Context, callsign: String): Int {
        val allMessages = withContext(Dispatchers.IO) {
            getRepository(context).dao.all()
        }
        return allMessages.count { message ->
            !message.conversationId.startsWith("@") && message.conversationId.equals(callsign, ignoreCase = true)
        }
    }

    /**
     * The window 172,800,000 ms is 48 × 3,600,000 ms. The delivered set is read from preferences
     * once per message. The callsign is upper-cased with Locale.ROOT, so stored entries only match
     * if they are upper case too.
     */
    suspend fun getUndeliveredMessages(context: Context, group: String, callsign: String): List<MessageEntity> {
        // Only messages from the last two days are considered
        val cutoffTime = System.currentTimeMillis() - 172_800_000L
        val allMessages = withContext(Dispatchers.IO) {
            getRepository(context).dao.all()
        }
        return allMessages.filter { message ->
            message.conversationId.equals(group, ignoreCase = true) &&
                message.timestamp > cutoffTime &&
                !getDeliveredGroups(context, message.id).contains(callsign.uppercase(Locale.ROOT))
        }
    }

    /**
     * Returns the first match in the order the dao gives. A message matches if its destination
     * equals either the full callsign or CallsignParser.baseCallsign of it.
     */
    suspend fun findLatestMessageId(context: Context, callsign: String): Long {
        return withContext(Dispatchers.IO) {
            getRepository(context).dao.all()
        }.firstOrNull func@{ message ->
            if (message.conversationId.startsWith("@")) {
                return@func false
            }
            message.conversationId.equals(callsign, ignoreCase = true) ||
                message.conversationId.equals(CallSign.extractCallSign(callsign), ignoreCase = true)
        }?.id ?: -1L
    }

    /**
     * Takes the last element of the filtered undelivered list, or -1 if that list is empty.
     */
    suspend fun getLatestMessageId(context: Context, group: String, callsign: String): Long {
        return getUndeliveredMessages(context, group, callsign).lastOrNull()?.id ?: -1L
    }

    /**
     * When the fallback runs, it triggers a second full load of all messages.
     */
    suspend fun findNextMessageId(context: Context, group: String, callsign: String, messageId: Long): Long {
        // Falls back to the base callsign when nothing is pending for the full callsign
        val next = getUndeliveredMessages(context, group, callsign).firstOrNull { it.id != messageId }
            ?: getUndeliveredMessages(context, group, CallSign.extractCallSign(callsign))
                .firstOrNull { it.id != messageId }
        return next?.id ?: -1L
    }

    /**
     * Matches the same way as findLatestMessageId, but never returns messageId itself.
     */
    suspend fun findPreviousMessageId(context: Context, callsign: String, messageId: Long): Long {
        return withContext(Dispatchers.IO) {
            getRepository(context).dao.all()
        }.firstOrNull func@{ message ->
            if (message.id == messageId || message.conversationId.startsWith("@")) {
                return@func false
            }
            message.conversationId.equals(callsign, ignoreCase = true) ||
                message.conversationId.equals(CallSign.extractCallSign(callsign), ignoreCase = true)
        }?.id ?: -1L
    }

    // Callsigns a group message was delivered to, stored as a comma-separated list
    @JvmStatic
    fun getDeliveredGroups(context: Context, messageId: Long): Set<String> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key gives "", which splits to [""]. The isNotEmpty filter then turns that into
        // an empty set.
        val csv = prefs.getString("js8mailbox_group_delivered_$messageId", "") ?: ""
        val values = csv.split(',')
        return values.filter { it.isNotEmpty() }.toSet()
    }

    /**
     * Room applies MIGRATION_2_3 when it opens a version-2 "js8_messages.db".
     */
    private fun buildDatabase(context: Context): MessageDatabase {
        return Room.databaseBuilder(
            context.applicationContext,
            MessageDatabase::class.java,
            "js8_messages.db"
        )
            .addMigrations(MessageDatabase.MIGRATION_2_3)
            .build()
    }
}
