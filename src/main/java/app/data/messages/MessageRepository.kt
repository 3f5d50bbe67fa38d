/*
 * The app's way into the messages database: one instance per process (see MessageStore), whose
 * dao is the database's DAO and which answers the DAO's calls itself. Conversations are keyed by
 * the normalized callsign.
 */
package app.data.messages

import android.content.Context
import com.garnedor.example.data.MessageDatabase
import java.util.Locale

class MessageRepository(context: Context) : MessageDao by MessageDatabase.getDatabase(context).messageDao() {
    @JvmField
    val dao: MessageDao_Impl = MessageDatabase.getDatabase(context).getMessageDao()

    companion object {
        @Volatile
        @JvmField
        var instance: MessageRepository? = null

        @JvmStatic
        fun getInstance(context: Context): MessageRepository = MessageStore.getRepository(context)

        fun normalizeCallsign(callsign: String): String = callsign.trim().uppercase(Locale.ROOT)

        @JvmStatic
        fun toConversationId(callsign: String): String = normalizeCallsign(callsign)

        fun computeHash(callsign: String): String = toConversationId(callsign)
    }
}
