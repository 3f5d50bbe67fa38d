/*
 * Exercises the message store under Robolectric: rows go in through the repository and the
 * sendMessage, loadMessageById and deleteMessage helpers, and come back through repository reads,
 * the conversations view model's LiveData and MessageStore's mailbox queries. The tests share the
 * database file js8_messages.db and the application's default preferences. JUnit builds a new
 * instance per test, so each test takes its repository at construction and the @After method
 * closes the database again. LiveData values are read only through await, which pumps the main
 * looper until a wanted value arrives.
 */
package app.data.messages

import com.garnedor.example.ProcessState
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import app.ui4.ConversationsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Fetched when the test instance is built, before any test body runs, so the migration test
     * asks for a repository again after it rewrites the file.
     */
    private val repository = MessageRepository.getInstance(context)
    // The conversations list and unread count as the app reads them.
    private val conversations by lazy { ConversationsViewModel(RuntimeEnvironment.getApplication()) }

    @After
    fun closeDatabase() {
        ProcessState.closeMessageDatabase()
    }

    /**
     * Builds an incoming row whose conversation key is the normalized caller while the sender
     * keeps the raw text, so received("k1abc ", ...) is found under conversation K1ABC; direction
     * 0, report -12, 1500 Hz, status 1 and unread are fixed.
     */
    private fun received(from: String, text: String, at: Long) =
        MessageEntity(0L, MessageRepository.normalizeCallsign(from), 0, from, text, at, -12, 1500f, 1, false, null, null)

    // Waits for Room's query thread and then runs the main looper, where LiveData gets its value.
    private fun <T> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        val seen = mutableListOf<T>()
        observeForever { seen.add(it) }
        val end = System.currentTimeMillis() + 5000
        // Stops once something has arrived and the newest value passes until, or after 5 s; a
        // value the LiveData already holds is delivered to a new observer at once, which is why a
        // caller waiting for a change passes until.
        while (!(seen.isNotEmpty() && until(seen.last())) && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // After a timeout this is whatever came last, and with nothing seen at all last() throws.
        return seen.last()
    }

    @Test
    fun storesReceivedAndSentMessagesAndReadsThemBack() = runBlocking {
        val first = repository.insert(received("k1abc ", "HELLO", 1000L))
        // As the assertions below show, the text is trimmed, the sender becomes W2XYZ in upper
        // case and a sent row is stored with direction 2.
        val sent = sendMessage(context, "k1abc", "w2xyz", " HI THERE ", 7, 1500f, null, 14078000L)
        assertTrue(context.getDatabasePath("js8_messages.db").exists())

        assertEquals("HELLO", loadMessageById(context, first)!!.text)
        val stored = loadMessageById(context, sent)!!
        assertEquals(listOf("K1ABC", "W2XYZ", "HI THERE", "2"), listOf(stored.conversationId, stored.senderCallsign, stored.text, "${stored.direction}"))
        assertEquals(14078000L, stored.dialHz)
        assertNull(loadMessageById(context, sent + 100))

        // Inserted last but stamped 500, so it opens the thread: the conversation is ordered by
        // timestamp, not by insertion.
        repository.insert(received("K1ABC", "EARLIER", 500L))
        val thread = repository.getMessagesForConversation(MessageRepository.toConversationId("k1abc")).await()
        assertEquals(listOf("EARLIER", "HELLO", "HI THERE"), thread.map { it.text })
    }

    @Test
    fun listsConversationsWithLastMessageAndUnreadCounts() = runBlocking<Unit> {
        repository.insert(received("K1ABC", "ONE", 1000L))
        repository.insert(received("K1ABC", "TWO", 2000L))
        repository.insert(received("W2XYZ", "OLDER", 1500L))
        sendMessage(context, "W2XYZ", "K1ABC", "REPLY", null, null, null, null)

        val rows = (conversations.conversationsLiveData as LiveData<List<ConversationItem>>).await()
        // W2XYZ, holding the just-sent REPLY, comes first; its unread count is 1 because only
        // OLDER counts, while K1ABC has both received rows unread, 3 in all.
        assertEquals(listOf("W2XYZ", "K1ABC"), rows.map { it.callsign })
        assertEquals(ConversationItem("K1ABC", "TWO", 2000L, 2), rows[1])
        assertEquals("REPLY", rows[0].lastMessage)
        assertEquals(1, rows[0].unreadCount)
        assertEquals(3, (conversations.unreadCountLiveData as LiveData<Int?>).await())
    }

    @Test
    fun marksConversationAndMessageReadAndUpdatesStatus() = runBlocking {
        val a = repository.insert(received("K1ABC", "ONE", 1000L))
        repository.insert(received("K1ABC", "TWO", 2000L))
        val b = repository.insert(received("W2XYZ", "THREE", 3000L))
        val sent = sendMessage(context, "W2XYZ", "K1ABC", "OUT", null, null, null, null)
        val unread = (conversations.unreadCountLiveData as LiveData<Int?>)
        assertEquals(3, unread.await())

        repository.markConversationRead("K1ABC")
        assertTrue(repository.getById(a)!!.isRead)
        assertEquals(false, repository.getById(b)!!.isRead)
        repository.markRead(b)
        // The new observer first gets the count the LiveData still holds, so await keeps waiting
        // for the update to 0.
        assertEquals(0, unread.await { it == 0 })

        // A sent row starts at status 0, and updateStatus moves it to 1.
        assertEquals(0, repository.getById(sent)!!.status)
        repository.updateStatus(sent)
        assertEquals(1, repository.getById(sent)!!.status)
    }

    @Test
    fun deletesOneConversationOlderAndAll() = runBlocking {
        val one = repository.insert(received("K1ABC", "ONE", 1000L))
        repository.insert(received("K1ABC", "TWO", 5000L))
        repository.insert(received("W2XYZ", "OLD", 2000L))
        repository.insert(received("W2XYZ", "NEW", 9000L))
        repository.insert(received("N3QQ", "X", 9500L))
        val scope = CoroutineScope(coroutineContext)

        deleteMessage(context, one)
        assertEquals(listOf("X", "NEW", "TWO", "OLD"), repository.all().map { it.text })
        // The spaced, lower-case call still matches K1ABC and removes TWO; the time job then
        // removes OLD at 2000, the only row left before 3000.
        CallsignCleanupJob(repository, " k1abc").invoke(scope)
        TimeCleanupJob(repository, 3000L).invoke(scope)
        assertEquals(listOf("X", "NEW"), repository.allMessages().map { it.text })
        repository.deleteAll()
        assertEquals(emptyList<MessageEntity>(), repository.all())
    }

    @Test
    fun groupMailboxKeepsUndeliveredMessagesOfTheLast48Hours() = runBlocking {
        val now = System.currentTimeMillis()
        val fresh = repository.insert(MessageEntity(0L, "@GROUP", 2, "K1ABC", "NEWS", now - 3_600_000L, null, null, 0, true, null, null))
        repository.insert(MessageEntity(0L, "@GROUP", 2, "K1ABC", "STALE", now - 49 * 3_600_000L, null, null, 0, true, null, null))
        val direct = repository.insert(MessageEntity(0L, "W2XYZ", 2, "K1ABC", "FOR YOU", now, null, null, 0, true, null, null))

        // Only NEWS: the 49-hour-old group row and the row addressed straight to W2XYZ are left
        // out, and lower-case group and call names still match.
        assertEquals(listOf("NEWS"), MessageStore.getUndeliveredMessages(context, "@group", "w2xyz").map { it.text })
        assertEquals(fresh, MessageStore.getLatestMessageId(context, "@GROUP", "W2XYZ"))
        assertEquals(direct, MessageStore.findLatestMessageId(context, "W2XYZ/P"))
        assertEquals(1, MessageStore.countMatchingMessages(context, "w2xyz"))

        // A comma list of calls stored under the message's id marks it delivered to them; commit
        // writes synchronously, so the next reads see it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("js8mailbox_group_delivered_$fresh", "N3QQ,W2XYZ").commit()
        assertEquals(0, MessageStore.countRecentMessages(context, "@GROUP", "w2xyz"))
        assertEquals(-1L, MessageStore.getLatestMessageId(context, "@GROUP", "W2XYZ"))
        assertEquals(1, MessageStore.countRecentMessages(context, "@GROUP", "K9ZZ"))
    }

    @Test
    fun migratesVersion2DatabaseAndChecksItsSchema() = runBlocking {
        closeDatabase()
        context.deleteDatabase("js8_messages.db")
        val file = context.getDatabasePath("js8_messages.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` TEXT NOT NULL, `direction` INTEGER NOT NULL, `senderCallsign` TEXT, `text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `snr` INTEGER, `frequency` REAL, `status` INTEGER NOT NULL, `isRead` INTEGER NOT NULL)")
            execSQL("CREATE INDEX `index_messages_conversationId` ON `messages` (`conversationId`)")
            execSQL("CREATE INDEX `index_messages_timestamp` ON `messages` (`timestamp`)")
            execSQL("CREATE INDEX `index_messages_isRead` ON `messages` (`isRead`)")
            execSQL("INSERT INTO messages (conversationId, direction, text, timestamp, status, isRead) VALUES ('K1ABC', 0, 'KEPT', 1, 1, 0)")
            // Sets SQLite's user_version, which Room compares with its own schema version to pick
            // the migration path.
            version = 2
            close()
        }

        // Shadows the field so the database opened is the rebuilt file; KEPT surviving shows the
        // migration keeps existing rows.
        val repository = MessageRepository.getInstance(context)
        assertEquals(listOf("KEPT"), repository.all().map { it.text })
        val id = repository.insert(MessageEntity(0L, "K1ABC", 0, null, "NEW", 2L, null, null, 1, false, "W2XYZ", 7L))
        assertEquals(7L, repository.getById(id)!!.dialHz)
    }
}
