/*
 * Drives the conversation screen under Robolectric. Each test seeds the message repository, starts
 * MainActivity, switches the bottom bar to the messages list, taps the first conversation row, and
 * then inspects the ConversationFragment it opens. Room delivers query results off the main
 * thread, so waitFor polls a condition while idling the main looper. The layout helper gives each
 * RecyclerView a fixed size so that its rows exist as children. The After hook closes the shared
 * message database after each test.
 */
package com.garnedor.example.ui

import com.garnedor.example.ProcessState
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationFragmentTest {
    /**
     * The tests rely on this being the instance the fragments read, because rows inserted here
     * appear in the lists on screen.
     */
    private val repository = MessageRepository.getInstance(RuntimeEnvironment.getApplication())
    /**
     * Captured once per test instance. Inserted timestamps are offsets from it, so their order
     * does not depend on how long setup takes.
     */
    private val now = System.currentTimeMillis()
    private lateinit var activity: MainActivity

    @After
    fun closeDatabase() {
        ProcessState.closeMessageDatabase()
    }

    /**
     * Every row goes into conversation K1ABC with SNR -12. The boolean argument is direction != 0,
     * so a received row (0) gets false and a sent row (1) gets true.
     */
    private fun insert(direction: Int, text: String, at: Long, status: Int) = runBlocking {
        repository.insert(MessageEntity(0L, "K1ABC", direction, "K1ABC", text, at, -12, 1500f, status, direction != 0, null, null))
    }

    // Room answers on its own thread; the main looper then delivers the LiveData value.
    private fun waitFor(done: () -> Boolean) {
        // Gives up after five seconds without failing itself; the caller's next assertion then
        // reports the failure.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun layout(list: RecyclerView) {
        // EXACTLY specs force a 1000×2000 size without a parent. Without measure and layout, the
        // RecyclerView creates no child views and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
    }

    // Opens the conversations list from the bottom bar and taps the K1ABC conversation in it.
    private fun openThread(): ConversationFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId navigates the same way a tap on the bottom bar does.
        activity.bottomNav.selectedItemId = R.id.navigation_messages
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val threads = (host.childFragmentManager.primaryNavigationFragment as MessagesFragment).recyclerView
        // Both tests insert only K1ABC rows, so once the query arrives the single row at index 0
        // is that conversation.
        waitFor { threads.adapter!!.itemCount > 0 }
        layout(threads)
        threads.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirms the tap navigated before the primary fragment is cast to ConversationFragment.
        assertEquals(R.id.navigation_conversation, host.navController.currentDestination!!.id)
        val fragment = host.childFragmentManager.primaryNavigationFragment as ConversationFragment
        // The thread's own message query is also asynchronous, so its rows are awaited before
        // layout.
        waitFor { fragment.messageAdapter.itemCount > 0 }
        layout(fragment.recyclerView)
        return fragment
    }

    private fun send(fragment: ConversationFragment, text: String) {
        fragment.messageInput.setText(text)
        fragment.sendButton.performClick()
    }

    @Test
    fun aThreadShowsReceivedAndSentRowsWithTheirStatusAndIsMarkedRead() {
        // Received two seconds before the sent row, which the test expects to appear as child 0,
        // with rows listed oldest first.
        insert(0, "HELLO", now - 2000, 0)
        // Status 2 is expected to show as the checkbox_on_background icon checked below.
        insert(1, "HI THERE", now - 1000, 2)
        val list = openThread().recyclerView

        // The activity title is set to the conversation's callsign.
        assertEquals("K1ABC", activity.title)
        val received = list.getChildAt(0)
        // The stored SNR of -12 is rendered as "-12 dB" beside the received text.
        assertEquals(listOf("HELLO", "-12 dB"), listOf(R.id.group_message, R.id.group_snr).map { received.findViewById<TextView>(it)!!.text.toString() })
        val sent = list.getChildAt(1)
        assertEquals("HI THERE", sent.findViewById<TextView>(R.id.group_message)!!.text.toString())
        assertEquals(android.R.drawable.checkbox_on_background, shadowOf(sent.findViewById<ImageView>(R.id.message_status)!!.drawable).createdFromResId)
        // Opening the thread marks rows read in the background, so the flag is polled before it is
        // asserted.
        waitFor { runBlocking { repository.all() }.all { it.isRead } }
        assertTrue(runBlocking { repository.all() }.all { it.isRead })
    }

    @Test
    fun aMessageIsStoredAndQueuedForTransmitButAnEmptyOneIsNot() {
        insert(0, "HELLO", now, 0)
        val fragment = openThread()

        // Whitespace-only input is refused: nothing is stored and the field keeps its text.
        send(fragment, "   ")
        assertEquals("   ", fragment.messageInput.text.toString())
        // Accepted input clears the field. The stored text is trimmed to "how are you".
        send(fragment, " how are you ")
        assertEquals("", fragment.messageInput.text.toString())
        // Two items means the original received row plus the newly stored sent one.
        waitFor { fragment.messageAdapter.itemCount == 2 }

        val stored = runBlocking { repository.all() }.single { it.direction == 1 }
        // A freshly sent row starts with status 0.
        assertEquals(listOf("K1ABC", "how are you", "0"), listOf(stored.conversationId, stored.text, "${stored.status}"))
        assertEquals(stored.id, fragment.conversationId)
        val queued = activity.transmitViewModel.queueData.value!!.single()
        // The queued transmission prefixes the text with "MSG " and is directed to the
        // conversation's callsign.
        assertEquals(listOf("MSG how are you", "K1ABC"), listOf(queued.text, queued.directed))

        // The service's end of a transmission marks it sent.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.garnedor.example.ACTION_TX_STATE").putExtra("tx_state", "finished"))
        // After the finished broadcast, the stored row's status moves from 0 to 1 asynchronously.
        waitFor { runBlocking { repository.all() }.single { it.direction == 1 }.status == 1 }
        assertEquals(1, runBlocking { repository.all() }.single { it.direction == 1 }.status)
    }
}
