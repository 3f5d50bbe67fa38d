/*
 * Exercises the station screen that MainActivity opens at start, with a callsign and grid written
 * to default preferences first. The start helper returns the activity together with the primary
 * navigation fragment. The decode helper sends the same local broadcast the engine service sends
 * for a decoded frame. The tests then check the activity store, the tables, the message window,
 * the transmit queue, the preferences and the services started. Popup menus are driven by calling
 * the shadow popup's listener with an item id, and confirmation dialogs by pressing their positive
 * button. The message database is closed at construction and after each test.
 */
package com.garnedor.example.js8ui

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import com.garnedor.example.findByText
import com.garnedor.example.service.JS8EngineService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import app.state.FragmentRegistry
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.widget.SeekBar
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import com.garnedor.example.ProcessState
import kotlinx.coroutines.runBlocking
import org.junit.After

/** The main station screen as MainActivity shows it at start, fed as the engine service feeds it. */
@RunWith(RobolectricTestRunner::class)
class Js8MainFragmentTest {
    init {
        closeDatabase() // another test class may have left its database open
    }

    // The screen's INBOX panel observes the message database.
    @After
    fun closeDatabase() {
        ProcessState.closeMessageDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Preferences are committed before the activity is built, so the fragment reads this station
     * when it is created; the defaults give a full station, while empty strings give none.
     */
    private fun start(callsign: String = "K1ABC", grid: String = "FN42"): Pair<MainActivity, Js8MainFragment> {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("callsign", callsign).putString("grid", grid).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return activity to host.childFragmentManager.primaryNavigationFragment as Js8MainFragment
    }

    // What the engine service broadcasts for one decoded, complete frame.
    private fun decode(activity: MainActivity, text: String, freq: Float, snr: Int) {
        // Only the text, frequency and SNR vary between calls, while utc, type and mode stay
        // fixed. LocalBroadcastManager delivers on the main looper, so the idle is needed before
        // the screen sees the frame.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.garnedor.example.ACTION_DECODE")
            .putExtra("utc", 120000).putExtra("snr", snr).putExtra("freq", freq).putExtra("text", text)
            .putExtra("type", 3).putExtra("mode", 0))
        idle()
    }

    @Test
    fun decodesFillTheBandAndCallTablesAndTheMessageWindow() {
        val (activity, fragment) = start()
        decode(activity, "W1XYZ: K1ABC HELLO", 1500f, -7)
        decode(activity, "N0CALL: @ALLCALL CQ", 900f, 3)
        // The decodes reach the activity store first; refreshTables is then called so the table
        // adapters show them before they are counted.
        fragment.refreshTables()
        idle()

        assertTrue(fragment.activityVm.activityStore.callActivity.keys.containsAll(listOf("W1XYZ", "N0CALL")))
        assertTrue(fragment.callActivity.rowList.adapter!!.itemCount >= 2)
        assertTrue(fragment.bandActivity.rowList.adapter!!.itemCount >= 2)
        assertTrue(fragment.messageWindow.text.toString().contains("K1ABC HELLO"))

        // the engine reaches the shown screen through the registry, and no longer once it is left
        assertSame(fragment.bandHistory, FragmentRegistry.controller)
        activity.bottomNav.selectedItemId = R.id.monitorFragment
        idle()
        assertNull(FragmentRegistry.controller)
    }

    @Test
    fun sendQueuesTheTypedTextAndAnEmptySendDoesNothing() {
        val (_, fragment) = start()
        val send = fragment.requireView().requireViewById<View>(R.id.button_send)
        // An empty typing box is sent first, and the queue must stay null or empty.
        send.performClick()
        idle()
        assertTrue(fragment.transmitVm.txQueue.value.isNullOrEmpty())

        // Text that includes the @MYGRID group queues exactly one item.
        fragment.typingBox.setText("HELLO @MYGRID")
        send.performClick()
        idle()
        val queued = fragment.transmitVm.txQueue.value
        assertNotNull(queued)
        assertEquals(1, queued!!.size)
    }

    @Test
    fun textWithCallsignsGroupsAndCommandsIsTypedAndSent() {
        val (_, fragment) = start(callsign = "VE3QRP", grid = "EN82")
        // The box is set twice, so only the second text, a command with a grid, is there when Send
        // is pressed, and it queues one item.
        fragment.typingBox.setText("W7XYZ HW CPY?")
        fragment.typingBox.setText("@APRSIS GRID FN31PR")
        fragment.requireView().requireViewById<View>(R.id.button_send).performClick()
        idle()
        assertEquals(1, fragment.transmitVm.txQueue.value!!.size)
    }

    // Room answers on its own thread; the main looper then delivers the LiveData value.
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * A wide landscape configuration is set because this test needs inboxList to be non-null.
     */
    @Test
    @Config(qualifiers = "w1100dp-h800dp-land")
    fun theInboxPanelListsStoredMessagesAndOpensRepliesToAndDeletesThem() {
        val repository = MessageRepository.getInstance(RuntimeEnvironment.getApplication())
        fun received(text: String, at: Long) = runBlocking {
            repository.insert(MessageEntity(0L, "K1ABC", 0, "K1ABC", text, at, -12, 1500f, 1, false, null, 14078000L))
        }
        // Both messages are stored before the activity starts, and the panel shows them once
        // Room's query result is delivered.
        val first = received("VE3QRP HELLO", 1000L)
        received("VE3QRP SECOND", 2000L)
        val (_, fragment) = start(callsign = "VE3QRP", grid = "EN82")
        val list = fragment.inboxList!!
        waitFor { list.rows.size == 2 }
        assertEquals(2, list.rows.size)

        val rows = list.getChildAt(0) as RecyclerView
        // The rows as laid out now (a row marked read comes back as a new list).
        fun row(index: Int): View {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1000, 2000)
            return rows.getChildAt(index)
        }
        // Row 1 is the older message, HELLO, the one later found deleted from the database while
        // SECOND remains.
        row(1).performClick()
        waitFor { runBlocking { repository.getById(first)!!.isRead } }
        assertTrue(runBlocking { repository.getById(first)!!.isRead })

        fragment.requireView().requireViewById<EditText>(R.id.inbox_reply_text).setText("THANKS")
        fragment.requireView().requireViewById<View>(R.id.inbox_reply_button).performClick()
        // Here a reply only fills the typing box with the sender's call and the text, unlike the
        // inbox screen, whose reply adds MSG and posts a fragment result.
        assertEquals("K1ABC THANKS", fragment.typingBox.text.toString())

        // On this panel the long press asks for confirmation, and the positive button deletes
        // HELLO from the database.
        row(1).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { list.rows.size == 1 }
        assertEquals(listOf("VE3QRP SECOND"), list.rows.map { (it as app.ui3.ChatItem).text })
        assertNull(runBlocking { repository.getById(first) })

        // the INBOX button opens the inbox screen
        val nav = NavHostFragment.findNavController(fragment)
        fragment.requireView().requireViewById<View>(R.id.btn_toggle_inbox).performClick()
        idle()
        assertEquals(R.id.callDetailFragment, nav.currentDestination!!.id)
    }

    @Test
    fun theStationGridShowsBesideTheCallsign() {
        val (_, fragment) = start(callsign = "VE3QRP", grid = "EN82")
        assertEquals("EN82", fragment.requireView().requireViewById<TextView>(R.id.grid_label).text.toString())
    }

    @Test
    fun aClockOffsetShowsBesideTheBandAndLeavesTheDialFrequencyShown() {
        val (_, fragment) = start()
        // A 120 ms clock offset goes to the monitor view model; idleFor moves the main looper's
        // clock forward two seconds so that delayed updates run before the labels are read.
        fragment.monitorVm.syncOffsetMs.value = 120L
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val freq = fragment.requireView().requireViewById<TextView>(R.id.freq_label)
        assertEquals(View.VISIBLE, freq.visibility)
        assertTrue(freq.text.toString(), freq.text.startsWith("Freq:"))
        assertTrue(fragment.bandStatusView.text.toString().contains("+120ms"))
    }

    @Test
    fun withoutAStationSendAsksForItAndQueuesNothing() {
        // An empty callsign and grid mean no station, so Send shows the dialog tagged
        // js8_station_required instead of queuing the text.
        val (_, fragment) = start(callsign = "", grid = "")
        fragment.typingBox.setText("HELLO")
        fragment.requireView().requireViewById<View>(R.id.button_send).performClick()
        idle()
        assertNotNull(fragment.parentFragmentManager.findFragmentByTag("js8_station_required"))
        assertTrue(fragment.transmitVm.txQueue.value.isNullOrEmpty())
    }

    @Test
    fun cqFillsTheTypingBoxWithItsExpandedTemplateAndWithAnIntervalRunsItsTimer() {
        // The timer flag is process-wide in FragmentRegistry, so it is reset before the screen
        // starts.
        FragmentRegistry.cqTimerOn = false
        val (activity, fragment) = start()
        val cq = fragment.requireView().requireViewById<View>(R.id.button_cq)
        cq.performClick()
        idle()
        // With no interval set, the CQ template is expanded with the stored grid FN42 and lands in
        // the typing box only.
        assertEquals("CQ CQ CQ FN42", fragment.typingBox.text.toString().trim())
        assertTrue(fragment.transmitVm.txQueue.value.isNullOrEmpty())

        // With an interval of 5, the same button turns the CQ timer on and starts the service with
        // the timer action; generateSequence drains every service intent started so far.
        fragment.getPrefs().edit().putString("js8cfg_cq_interval", "5").commit()
        cq.performClick()
        idle()
        assertTrue(FragmentRegistry.cqTimerOn)
        val app = shadowOf(activity.application)
        assertTrue(generateSequence { app.nextStartedService }.any { it.action == "com.garnedor.example.ACTION_CQ_TIMER" })
    }

    @Test
    fun theModeMenuSetsTheTransmitSubmode() {
        val (_, fragment) = start()
        // Item 1 of the mode menu must be enabled, and picking it stores 1 under tx_submode.
        fragment.requireView().requireViewById<View>(R.id.mode_label).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val fast = popup.menu.findItem(1)
        assertTrue(fast.isEnabled)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(fast)
        idle()
        assertEquals(1, fragment.getPrefs().getInt("tx_submode", 0))
    }

    // The laid-out row view of the table's first row whose id contains the text.
    @Test
    fun theRigErrorsConfigurationsButtonClosesItAndOpensTheConfigurationMenu() {
        val (activity, _) = start()
        // The error text is set in the service's static field before the broadcast, since the
        // broadcast intent carries no extras.
        JS8EngineService.pendingRigError = "No answer from the rig"
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.garnedor.example.ACTION_RIG_ERROR"))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findByText(dialog.window!!.decorView, "Configurations...")!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The dialog closes and the configurations popup opens with Default as its first item.
        assertEquals("Default", ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0).title.toString())
    }

    /**
     * The row list is laid out at 1000 px square so view holders exist for the search; a text that
     * matches no row gives position -1, and the lookup then fails at the !!.
     */
    private fun rowView(table: Js8TableView, text: String): View {
        val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        table.rowList.measure(spec, spec)
        table.rowList.layout(0, 0, 1000, 1000)
        val position = table.displayedRows.indexOfFirst { it.rowId.contains(text) }
        return table.rowList.findViewHolderForAdapterPosition(position)!!.itemView
    }

    // Opens the table's menu by a long press beside its rows and picks the item.
    private fun pickFromTableMenu(table: Js8TableView, id: Int): android.view.MenuItem {
        // onEmptyLongClick is called with the row list itself, as a long press beside the rows
        // would; the item is then picked through the popup's listener and the looper is idled.
        table.onEmptyLongClick!!(table.rowList)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.findItem(id)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        idle()
        return item
    }

    @Test
    fun aCallRowIsSelectedByAClickAndErasedAfterConfirmingItsLongClick() {
        val (activity, fragment) = start()
        decode(activity, "W1XYZ: K1ABC HELLO", 1500f, -7)
        fragment.refreshTables()
        idle()
        // A click selects the call. A long click asks to erase it, and confirming removes the call
        // and, since only one frame was decoded, leaves no band rows.
        val row = rowView(fragment.callActivity, "W1XYZ")
        row.performClick()
        idle()
        assertEquals("W1XYZ", fragment.selectedCall)

        row.performLongClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = fragment.activityVm.activityStore
        assertTrue(store.callActivity["W1XYZ"] == null && store.bandActivity.isEmpty())
    }

    @Test
    fun theBandRowMenuOfTheSelectedRowJumpsToItsOffsetAndRemovesItsActivity() {
        val (activity, fragment) = start()
        decode(activity, "W1XYZ: K1ABC HELLO", 1500f, -7)
        decode(activity, "N0CALL: @ALLCALL CQ", 900f, 3)
        fragment.refreshTables()
        idle()
        // The band row at offset 1500 is selected first, and the menu then acts on it. Item 1
        // moves the TX offset to 1500 Hz. Item 22 puts its caller's call and > at the start of the
        // typing box. Item 31 removes only its band entry, so 900 remains.
        rowView(fragment.bandActivity, "1500").performClick()
        idle()
        assertEquals("Jump to 1500Hz", pickFromTableMenu(fragment.bandActivity, 1).title.toString())
        assertEquals(1500f, fragment.monitorVm.txOffsetHz, 0f)
        pickFromTableMenu(fragment.bandActivity, 22)
        assertTrue(fragment.typingBox.text.startsWith("W1XYZ>"))

        pickFromTableMenu(fragment.bandActivity, 31)
        val band = fragment.activityVm.activityStore.bandActivity
        assertTrue(1500 !in band.keys && 900 in band.keys)
    }

    @Test
    fun theCallRowMenuRemovesTheSelectedStationAndItsClearAllListsAsksFirst() {
        val (activity, fragment) = start()
        decode(activity, "W1XYZ: K1ABC HELLO", 1500f, -7)
        decode(activity, "N0CALL: @ALLCALL CQ", 900f, 3)
        fragment.refreshTables()
        idle()
        rowView(fragment.callActivity, "W1XYZ").performClick()
        idle()
        fragment.callActivity.onEmptyLongClick!!(fragment.callActivity.rowList)
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // With a call selected, items 12, 21 and 32 are enabled. Item 31 removes the selected
        // station and clears the selection, while item 41 clears every list only after its dialog
        // is confirmed.
        assertTrue(menu.findItem(12).isEnabled && menu.findItem(21).isEnabled && menu.findItem(32).isEnabled)
        assertEquals("Remove This Station", pickFromTableMenu(fragment.callActivity, 31).title.toString())
        val store = fragment.activityVm.activityStore
        assertTrue("W1XYZ" !in store.callsigns && fragment.selectedCall == null)

        pickFromTableMenu(fragment.callActivity, 41)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(store.callActivity.isEmpty() && store.bandActivity.isEmpty())
    }

    @Test
    fun theBandMenuTunesTheDialAndTheRigToASavedFrequencyAndKeepsIt() {
        val (activity, fragment) = start()
        // The band menu's item ids are one more than each band's index in the loaded list, so the
        // test finds the 7078000 Hz entry by its index.
        val bands = app.ui3.SettingsFactory.loadFrequencyBands(fragment.requireContext(), null)
        fragment.requireView().requireViewById<View>(R.id.toggle_band).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.findItem(1 + bands.indexOfFirst { it.frequencyHz == 7078000L })
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        idle()
        assertEquals(7078000L, fragment.dialFrequency)
        assertEquals("7078000", fragment.getPrefs().getString("last_frequency", null))
        val app = shadowOf(activity.application)
        assertTrue(generateSequence { app.nextStartedService }.any {
            it.action == "com.garnedor.example.ACTION_SET_FREQUENCY" && it.getLongExtra("frequency_hz", 0) == 7078000L
        })
    }

    @Test
    fun heartbeatWithoutAnIntervalIsSentAtOnceAndWithOneTogglesItsTimer() {
        FragmentRegistry.heartbeatTimerOn = false
        val (activity, fragment) = start()
        val app = shadowOf(activity.application)
        // Drains the services started during launch so that the later check sees only those
        // started by the button.
        generateSequence { app.nextStartedService }.count()
        val hb = fragment.requireView().requireViewById<View>(R.id.button_hb)
        // An interval of 0 sends one heartbeat at once, while an interval of 10 turns the
        // heartbeat timer on instead.
        fragment.getPrefs().edit().putString("heartbeat_interval", "0").commit()
        hb.performClick()
        idle()
        assertTrue(generateSequence { app.nextStartedService }.any { it.action == "com.garnedor.example.ACTION_SEND_HB" })

        fragment.getPrefs().edit().putString("heartbeat_interval", "10").commit()
        hb.performClick()
        idle()
        assertTrue(FragmentRegistry.heartbeatTimerOn)
    }

    @Test
    fun theOffsetSliderSetsTheTxOffsetExceptInSwlMode() {
        val (activity, fragment) = start()
        val seek = fragment.requireView().requireViewById<SeekBar>(R.id.level_seek)
        // The listener is called as if the user moved the slider to 1234. The offset then reaches
        // the view model, preferences (as a string), the label and the service. With js8cfg_swl
        // true, a move to 500 leaves the offset at 1234.
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 1234, true)
        idle()
        assertEquals(1234f, fragment.monitorVm.txOffsetHz, 0f)
        assertEquals("1234", fragment.getPrefs().getString("js8cfg_tx_offset", null))
        assertEquals("Offset: 1234 Hz", fragment.requireView().requireViewById<TextView>(R.id.offset_text).text.toString())
        val app = shadowOf(activity.application)
        assertTrue(generateSequence { app.nextStartedService }.any { it.action == "com.garnedor.example.ACTION_SET_TX_OFFSET" })

        fragment.getPrefs().edit().putBoolean("js8cfg_swl", true).commit()
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 500, true)
        assertEquals(1234f, fragment.monitorVm.txOffsetHz, 0f)
    }

    @Test
    fun turningTheOffsetKnobSetsTheTxOffset() {
        val (activity, fragment) = start()
        val knob = fragment.requireView().requireViewById<Js8KnobView>(R.id.tx_offset_knob)
        // Laid out by hand at 100 px square, so the centre is at 50,50 and a move to 50,0 points
        // straight up.
        knob.layout(0, 0, 100, 100)
        // straight up: the middle of the knob's 0..5000 Hz
        knob.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 50f, 0f, 0))
        idle()
        assertEquals(2500f, fragment.monitorVm.txOffsetHz, 0f)
        val app = shadowOf(activity.application)
        assertTrue(generateSequence { app.nextStartedService }.any {
            it.action == "com.garnedor.example.ACTION_SET_TX_OFFSET" && it.getFloatExtra("tx_offset_hz", 0f) == 2500f
        })
    }

    @Test
    fun theViewButtonOpensTheViewMenuWhichTogglesFullScreen() {
        val (_, fragment) = start()
        fragment.requireView().requireViewById<View>(R.id.button_view_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Item 9 of the view menu is checkable and starts unchecked; picking it stores
        // js8cfg_fullscreen as true.
        val item = popup.menu.findItem(9)
        assertTrue(item.isCheckable && !item.isChecked)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        idle()
        assertTrue(fragment.getPrefs().getBoolean("js8cfg_fullscreen", false))
    }

    @Test
    fun aLongPressOnTheMessageWindowOpensItsMenuAtThePressAndItsClearEmptiesTheWindow() {
        val (activity, fragment) = start()
        decode(activity, "W1XYZ: K1ABC HELLO", 1500f, -7)
        val window = fragment.messageWindow
        // A down event at 40,30 comes before the long click, which then opens the menu on a view
        // tagged press_anchor in the window.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 40f, 30f, 0))
        window.performLongClick()
        idle()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertNotNull(activity.window.decorView.findViewWithTag<View>("press_anchor"))
        // Item 2 of that menu empties the window, so the decoded text is gone after refreshTables.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(2))
        fragment.refreshTables()
        idle()
        assertTrue(!window.text.toString().contains("K1ABC HELLO"))
    }

    @Test
    fun longPressMenusOfTheTypingBoxClearItAndOfTheHeartbeatButtonSetItsInterval() {
        val (_, fragment) = start()
        // Item 40 of the typing box's long-press menu clears it; item 115 of the heartbeat
        // button's long-press menu stores "15" as heartbeat_interval.
        fragment.typingBox.setText("HELLO")
        fragment.typingBox.performLongClick()
        var popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(40))
        idle()
        assertEquals("", fragment.typingBox.text.toString())

        fragment.requireView().requireViewById<View>(R.id.button_hb).performLongClick()
        popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(115))
        idle()
        assertEquals("15", fragment.getPrefs().getString("heartbeat_interval", null))
    }
}
