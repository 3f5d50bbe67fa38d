/*
 * Checks the conversations list built from the message repository. Each test inserts received
 * messages, starts MainActivity, switches the bottom bar to the messages screen and reads
 * MessagesFragment's rows once the asynchronous query has filled the adapter. The tests cover one
 * row per conversation showing its newest message, a time label and an unread count; deleting a
 * conversation through a long-press menu and a confirmation; and opening a new conversation from a
 * typed callsign. editText and texts are view-search helpers. The After hook closes the shared
 * message database.
 */
package com.garnedor.example.ui

import com.garnedor.example.ProcessState
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MessagesFragmentTest {
    private val repository = MessageRepository.getInstance(RuntimeEnvironment.getApplication())
    private val now = System.currentTimeMillis()

    @After
    fun closeDatabase() {
        ProcessState.closeMessageDatabase()
    }

    /**
     * Stores a received row (direction 0) whose conversation id is the sender, with status 1 and
     * the boolean flag false.
     */
    private fun received(from: String, text: String, at: Long) = runBlocking {
        repository.insert(MessageEntity(0L, from, 0, from, text, at, -12, 1500f, 1, false, null, null))
    }

    // Room answers on its own thread; the main looper then delivers the LiveData value.
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private lateinit var activity: MainActivity

    private fun openList(): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNav.selectedItemId = R.id.navigation_messages
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val list = (host.childFragmentManager.primaryNavigationFragment as MessagesFragment).recyclerView
        // openList needs at least one stored message, or it waits the full five seconds and lays
        // out an empty list.
        waitFor { list.adapter!!.itemCount > 0 }
        // A fixed 1000×2000 size makes the adapter create row views; without it, getChildAt
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list
    }

    /**
     * Searches depth-first and returns the first EditText it meets, or null if the tree has none.
     */
    private fun editText(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    /**
     * Returns the texts of the given view ids in argument order. A missing id throws on the !!
     * instead of returning a shorter list.
     */
    private fun texts(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it)!!.text.toString() }

    @Test
    fun conversationsShowTheirLastMessageTimeAndUnreadCount() {
        received("K1ABC", "OLDER", now - 60_000)
        received("K1ABC", "HELLO", now)
        // Inserts 100 W2XYZ rows stamped now-1 down to now-100. "MSG 0" is the newest, and the
        // count exceeds the 99 the row can show.
        repeat(100) { received("W2XYZ", "MSG $it", now - 1 - it) }
        // Only hour and minute are reset, so this is the first minute of today. One hour before it
        // always falls on yesterday.
        val midnight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        received("@GROUP", "YESTERDAY", midnight - 3_600_000)
        // Thirty days back, which is old enough to be labelled with a month and day.
        received("N0CALL", "LONG AGO", now - 30L * 86_400_000)
        val list = openList()

        // The five K1ABC, W2XYZ, @GROUP and N0CALL inserts collapse into four conversation rows.
        assertEquals(4, list.childCount)
        val time = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(now))
        // This row layout reuses the decode row ids: the callsign slot holds the initial, the
        // message slot the name, the frequency slot the last text, the snr slot the time, and the
        // time slot the unread count.
        assertEquals(listOf("K", "K1ABC", "HELLO", time, "2"), texts(list.getChildAt(0), R.id.decode_callsign, R.id.decode_message, R.id.decode_frequency, R.id.decode_snr, R.id.decode_time))
        // With 100 unread rows, the count is capped and shown as "99+".
        assertEquals(listOf("W2XYZ", "MSG 0", "99+"), texts(list.getChildAt(1), R.id.decode_message, R.id.decode_frequency, R.id.decode_time))
        // A group conversation's initial is "@", and a message from yesterday is labelled
        // "Yesterday".
        assertEquals(listOf("@", "Yesterday"), texts(list.getChildAt(2), R.id.decode_callsign, R.id.decode_snr))
        // Messages older than yesterday are labelled with a "MMM d" date.
        assertEquals(SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(now - 30L * 86_400_000)), texts(list.getChildAt(3), R.id.decode_snr).single())
    }

    @Test
    fun aConversationIsDeletedAfterConfirming() {
        received("K1ABC", "HELLO", now)
        received("W2XYZ", "OTHER", now - 1000)
        val list = openList()

        // The long press opens a menu. Its entry 0 raises a confirmation dialog, which appears
        // only after the looper idles.
        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion runs in the background, so the test waits until only W2XYZ remains.
        waitFor { list.adapter!!.itemCount == 1 }

        assertEquals(1, list.adapter!!.itemCount)
        // Deletion removes every K1ABC row from storage, not just the list row.
        assertEquals(0, runBlocking { repository.all() }.count { it.conversationId == "K1ABC" })
    }

    @Test
    fun theNewMessageButtonOpensTheConversationOfTheCallsignTyped() {
        received("K1ABC", "HELLO", now)
        (openList().parent as View).findViewById<View>(R.id.fab_new_message)!!.performClick()
        // The dialog for the new message button holds the callsign field found by editText.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Padded lowercase input. The title below shows it trimmed, with its case kept.
        editText(dialog.window!!.decorView)!!.setText(" w2xyz ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val nav = NavHostFragment.findNavController(activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!)
        assertEquals(R.id.navigation_conversation, nav.currentDestination!!.id)
        // The typed callsign becomes the activity title.
        assertEquals("w2xyz", activity.title)
    }
}
