/*
 * Opens the call detail destination for one call, with three messages stored, and checks its
 * inbox. Only that call's two messages are listed, newest first. Clicking a row shows its text and
 * marks it read in the database. Item 1 of a row's long-press menu deletes that message. A reply
 * to the selected row is posted as a "js8_aprs" fragment result. The process-wide database is
 * closed before the repository field is set and again after the test.
 */
package com.garnedor.example.js8ui

import com.garnedor.example.ProcessState
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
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
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class Js8InboxFragmentTest {
    /**
     * Kotlin runs init blocks and property initialisers in textual order, so this runs before the
     * repository field below; getInstance is then called with the singletons already cleared.
     */
    init {
        closeDatabase() // another test class may have left its database open
    }
    private val repository = MessageRepository.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun closeDatabase() {
        ProcessState.closeMessageDatabase()
    }

    /**
     * The first callsign argument goes through normalizeCallsign and the second keeps the typed
     * form, so a lookup by either spelling can be tried.
     */
    private fun received(from: String, text: String, at: Long) =
        MessageEntity(0L, MessageRepository.normalizeCallsign(from), 0, from, text, at, -12, 1500f, 1, false, null, 14078000L)

    // Room answers on its own thread; the main looper then delivers the LiveData value.
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun listsOpensDeletesAndRepliesToTheMessagesOfACall() {
        val first = runBlocking { repository.insert(received("K1ABC", "HELLO", 1000L)) }
        runBlocking { repository.insert(received("K1ABC", "SECOND", 2000L)) }
        runBlocking { repository.insert(received("W2XYZ", "OTHER CALL", 3000L)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        var reply: String? = null
        host.childFragmentManager.setFragmentResultListener("js8_aprs", activity) { _, b -> reply = b.getString("text") }
        val graph = host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.callDetailFragment) }
        // The graph starts at the call detail destination with the call in lowercase, yet the list
        // must show the two messages stored under the normalised call, so the lookup does not
        // depend on case.
        host.navController.setGraph(graph, bundleOf("call" to "k1abc"))
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen's layout has an inbox list too: look inside the opened inbox only.
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val list = view.findViewById<Js8InboxList>(R.id.inbox_list)!!
        waitFor { list.rows.size == 2 }
        // Newest first: SECOND at 2000 comes before HELLO at 1000, and the other call's message at
        // 3000 is left out.
        assertEquals(listOf("SECOND", "HELLO"), list.rows.map { (it as app.ui3.ChatItem).text })

        val rows = list.getChildAt(0) as RecyclerView
        // The RecyclerView is measured and laid out by hand at 1000 by 2000 px so its row views
        // exist; child 1 is then HELLO.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 2000)
        rows.getChildAt(1).performClick()
        assertEquals("HELLO", view.findViewById<TextView>(R.id.inbox_message_text)!!.text.toString())
        // Marking a message read happens in the database asynchronously, so the test waits on the
        // stored row rather than on the view.
        waitFor { runBlocking { repository.getById(first)!!.isRead } }
        assertTrue(runBlocking { repository.getById(first)!!.isRead })

        rows.getChildAt(0).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Long-pressing child 0 (SECOND) and picking item 1 deletes it with no confirmation; the
        // list shrinks once Room's change reaches the LiveData.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        waitFor { list.rows.size == 1 }
        assertEquals(listOf("HELLO"), list.rows.map { (it as app.ui3.ChatItem).text })

        // The selected row is set directly by its id; the reply posted is the call, MSG, then the
        // typed text.
        list.setSelectedRowId((list.rows[0] as app.ui3.ChatItem).id)
        view.findViewById<EditText>(R.id.inbox_reply_text)!!.setText("THANKS")
        view.findViewById<TextView>(R.id.inbox_reply_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("K1ABC MSG THANKS", reply)
    }
}
