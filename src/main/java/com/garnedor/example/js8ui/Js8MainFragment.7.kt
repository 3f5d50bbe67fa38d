/*
 * Drives the main JS8 screen: it wires two activity tables and an inbox list to callbacks, builds
 * outgoing text in the compose box, and turns user actions into intents for JS8EngineService. A
 * table click sets selectedCall and records a start time in callStartTimes. sendMessage then reads
 * selectedCall to pick the transmit target, and clearSelection undoes all of this at once. The CQ
 * and heartbeat timer state lives in FragmentRegistry and in preferences, and every toggle also
 * tells the service. Store changes go through activityVm, and each batch of changes ends with
 * notifyChanged so observers see the result once.
 */
package com.garnedor.example.js8ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui3.ActivityViewModel
import app.ui3.Column
import app.ui3.DecodeReceiver
import app.ui3.InputFilterFactory
import app.ui3.MacroExpander
import app.ui3.TypedTransmission
import app.ui4.TransmitViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garnedor.example.service.JS8EngineService
import com.garnedor.example.service.SettingsChangeListener
import java.util.Locale
import a0.q_2
import registry.FragmentRegistry

class Js8MainFragment : Fragment() {
    companion object {
        /** Per-callsign timestamps in epoch millis. */
        val callStartTimes = mutableMapOf<String, Long>()
    }

    private lateinit var activityVm: ActivityViewModel
    private lateinit var transmitVm: TransmitViewModel

    private lateinit var uiHandler: Handler
    private lateinit var engineReceiver: SettingsChangeListener
    private lateinit var decodeReceiver: DecodeReceiver
    private lateinit var logStore: InputFilterFactory
    private lateinit var modeObserver: q_2

    private lateinit var bandActivity: Js8TableView
    private lateinit var callActivity: Js8TableView
    private var inboxList: Js8InboxList? = null
    private lateinit var typingBox: EditText
    private var statusText: TextView? = null
    private var rxStatusView: TextView? = null
    private var statusAutoReply: TextView? = null
    private var cycleProgress: Js8CycleProgressView? = null
    private var levelMeter: Js8LevelMeterView? = null
    private var levelSeekBar: SeekBar? = null
    private var autoSent = 0

    /**
     * The callsign picked in a table, or null. sendMessage uses it as the transmit target, and
     * clearSelection resets it.
     */
    private var selectedCall: String? = null
    /**
     * Holds framesStarted from the most recent typeahead sent by sendTypeahead.
     */
    private var lastStatus: Int? = null

    private var lastMessage: String? = null
    private var lastCqTimerStart = 0L
    private var lastHbTimerStart = 0L

    private var lastLevel = 0f

    private var scaleFactor = 1f

    private var composeFontBase = 0f

    private var cqIntervalCount = 0

    private lateinit var pendingMessages: List<Any?>

    /**
     * Returns false only when force is false and statusFeed already holds a value. In every other
     * case it returns true: when statusFeed holds a value and force is true, it returns true at
     * the early exit without composing anything; otherwise it returns true after composing. A
     * manual (unforced) CQ first turns off both timers, so a timed CQ or heartbeat does not repeat
     * it.
     */
    private fun sendCq(force: Boolean): Boolean {
        if (!force) {
            if (FragmentRegistry.cqTimerOn) setCqTimerOn(false)
            if (FragmentRegistry.hbTimerOn) setHeartbeatTimerOn(false)
        }
        if (activityVm.statusFeed.value != null) return force
        clearSelection()
        // A missing or blank template falls back to the default, so a message is always composed.
        val raw = prefs.getString("js8cfg_cq_message", "CQ CQ CQ <MYGRID4>") ?: ""
        val msg = getPreference(raw.ifBlank { "CQ CQ CQ <MYGRID4>" })
        setComposeText(msg, !force, false)
        // Only a forced CQ is sent at once; an unforced one just fills the compose box.
        if (force) sendMessage()
        return true
    }

    private fun confirmClearActivity() {
        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle("Clear All Activity")
            setMessage("Are you sure you would like to clear all activity?")
            setPositiveButton("Yes") { _, _ ->
                clearActivity()
            }
            setNegativeButton("No", null)
        }.show()
    }

    private fun sendHeartbeat() {
        // Does nothing in SWL mode or when the station check fails.
        if (isSwlEnabled() || !ensureStationConfigured(true)) return
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java).apply {
            action = "com.garnedor.example.ACTION_SEND_HB"
        })
    }

    /**
     * The stored value is turned into a string and parsed strictly, so only exactly "true" or
     * "false" count. A missing key, or a value such as "yes" or "True", gives the default.
     */
    private fun getBooleanPref(default: Boolean, key: String): Boolean =
        (prefs.all[key]?.toString()?.toBooleanStrictOrNull()) ?: default

    private fun sendTypeahead(chars: TypedTransmission) {
        lastStatus = chars.framesStarted

        // Only the part not yet sent goes out. For example, with "HELLO WORLD" typed and charsSent
        // = 6, the extra is "WORLD".
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java)
            .setAction("com.garnedor.example.ACTION_TX_TYPEAHEAD")
            .putExtra("typeahead_text", typingBox.text.toString().drop(chars.charsSent))
            .putExtra("typeahead_frames", chars.framesStarted)
        )
    }

    /**
     * Clears both stores, the typing state and the selection, then notifies observers once at the
     * end.
     */
    private fun clearActivity() {
        activityVm.activityStore.clearBand()
        activityVm.activityStore.clearCalls()
        clearTyping()
        activityVm.selectedCall = ""
        clearSelection()
        activityVm.notifyChanged()
    }

    private fun sendMessage() {
        val text = typingBox.text.toString().trim().toString()
        if (text.isEmpty()) return
        if (isSwlEnabled() || !ensureStationConfigured(true)) return
        // Catches a stuck key. After trimming, if removing every copy of the first character
        // leaves only blanks, the dialog is shown. For example, "EEEEEE" trips the check, and so
        // does "EE EEE", because the space left over is blank. "EEEEE" passes, because it is only
        // five characters long.
        if (text.length > 5) {
            val firstChar = text.substring(0, 1)
            if (text.replace(firstChar, "").isBlank()) {
                MaterialAlertDialogBuilder(requireContext()).apply {
                    setTitle("Message Not Sent")
                    setMessage("It appears you may have a stuck key (more than 5 repeated characters). Please check your keyboard and try again.")
                    setPositiveButton(android.R.string.ok, null)
                }.show()
                return
            }
        }
        // Copies the field before clearTransmitQueue and enqueue run, so the target is the value
        // it held at this point.
        val selectedCall = selectedCall
        MacroExpander.startMillis = System.currentTimeMillis()
        // Empties the queue first, so the new text replaces any transmission still waiting.
        clearTransmitQueue()

        // The target is dropped when the text already starts with that callsign.
        transmitVm.enqueue(text,
            selectedCall?.takeIf { !text.uppercase(Locale.ROOT).startsWith(it.uppercase(Locale.ROOT), false) },
            0,
            true
        )
        activityVm.selectedCall = text
        activityVm.statusLive.postValue(TypedTransmission(0, 62, text))
        sendProcessTxQueue()
    }

    /**
     * Clears received text and the compose box, and posts a null status. resetPending is set
     * before notifyChanged so observers see both together.
     */
    private fun clearTyping() {
        activityVm.activityStore.clearRx()
        activityVm.resetPending = true
        activityVm.statusLive.postValue(null)
        typingBox.text.clear()
        activityVm.notifyChanged()
    }

    /**
     * Starting the CQ timer drops any selection first. If cqPrefs is null, the new state is set in
     * the registry and sent to the service but not saved.
     */
    private fun setCqTimerOn(running: Boolean) {
        if (running) clearSelection()
        FragmentRegistry.cqTimerOn = running
        FragmentRegistry.cqPrefs?.edit()?.putBoolean("js8cfg_cq_timer_on", running)?.apply()
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java).apply {
            action = "com.garnedor.example.ACTION_CQ_TIMER"
            putExtra("hb_timer_on", running)
        })
        // The start time is recorded on both start and stop.
        updateCqTimerStart(System.currentTimeMillis())
    }

    /**
     * Removes the timestamp while selectedCall is still set, then clears the highlight in both
     * tables and refreshes the typing state.
     */
    private fun clearSelection() {
        selectedCall?.let { callStartTimes.remove(it) }
        callActivity.selectedRowId = null
        bandActivity.selectedRowId = null
        selectedCall = null
        onTypingChanged()
    }

    private fun setHeartbeatTimerOn(running: Boolean) {
        // The selection is dropped only when the timer is starting and the QSO pause preference is
        // on; that preference is on by default.
        if (running && getBooleanPref(true, "js8cfg_heartbeat_qso_pause")) clearSelection()
        FragmentRegistry.hbTimerOn = running
        FragmentRegistry.hbPrefs?.edit()?.putBoolean("js8cfg_hb_timer_on", running)?.apply()
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java).apply {
            action = "com.garnedor.example.ACTION_HB_TIMER"
            putExtra("hb_timer_on", running)
        })
        updateHbTimerStart(System.currentTimeMillis())
    }

    /**
     * A stored string that will not parse, such as "#zzz", falls back to the default. The default
     * itself must be a valid colour, or parseColor throws from getOrElse.
     */
    private fun getColor(prefKey: String, default: String): Int {
        return kotlin.runCatching {
            Color.parseColor(prefs.getString(prefKey, null) ?: default)
        }.getOrElse {
            Color.parseColor(default)
        }
    }

    /**
     * Runs onConfirm only when the user taps Yes; No just closes the dialog.
     */
    private fun confirmErase(question: String, onConfirm: () -> Unit) {
        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle("Confirm Erase")
            setMessage(question)
            setPositiveButton("Yes") {
                _, _ -> onConfirm()
            }
            setNegativeButton("No", null)
        }.show()

    }

    private fun shouldAutoReply(rxCall: String, msg: String): Boolean {
        val broadcast = rxCall == "@ALLCALL" || rxCall == "@HB"
        if (msg.startsWith("$rxCall SNR ", false)) {
            return activityVm.activityStore.callActivity.containsKey(rxCall)
        }
        if (msg == "$rxCall INFO ")
            return false
        if (msg.startsWith("$rxCall GRID ", false) && !msg.endsWith("?", false)) {
            return !(prefs.getString("grid", "") ?: "").isBlank()
        }
        if (msg in listOf(
                "$rxCall SNR?",
                "$rxCall INFO?",
                "$rxCall GRID?",
                "$rxCall STATUS?",
                "$rxCall HEARING?",
                "$rxCall>[MESSAGE]",
                "$rxCall MSG [MESSAGE]",
                "$rxCall MSG TO:[CALLSIGN] [MESSAGE]",
            )) {
            return !broadcast
        }
        return true
    }

    private fun setupTables() {
        // Portrait loads the "band_upright" layout. Landscape passes sideways = true to the offset
        // and SNR columns of the band table.
        val upright = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        bandActivity.defaultSortKey = "timestamp"
        callActivity.defaultSortKey = "timestamp"
        // These shared sort options are added after the choices that only one table has.
        val sortCommon = listOf(
            Triple("Last heard timestamp (oldest first)", "timestamp", false),
            Triple("Last heard timestamp (recent first)", "timestamp", true),
            Triple("SNR (weakest first)", "snr", true),
            Triple("SNR (strongest first)", "snr", false),
            Triple("Mode Speed (slowest first)", "submode", true),
            Triple("Mode Speed (fastest first)", "submode", false),
        )
        bandActivity.sortChoices = listOf(
            Triple("Frequency offset", "offset", true),
        ) + sortCommon
        callActivity.sortChoices = listOf(
            Triple("Callsign", "callsign", true),
            Triple("Callsigns Replied (recent first)", "ackTimestamp", true),
            Triple("Frequency offset", "offset", true),
            Triple("Distance (closest first)", "distance", true),
            Triple("Distance (farthest first)", "distance", false),
            Triple("Azimuth", "azimuth", true),
        ) + sortCommon
        val sideways = !upright
        bandActivity.loadTable(
            if (upright) "band_upright" else "band",
            listOf(
                Column(48, 304, "offset", "Offset", "Frequency Offset", sideways),
                Column(36, 312, "timestamp", "Age", "Last heard timestamp", false),
                Column(36, 432, "snr", "SNR", null, sideways),
                Column(70, 432, "tdrift", "Time Delta", null, false),
                Column(76, 368, "submode", "Speed", "Mode Speed", false),
                Column(300, 456, "message", "Message(s)", null, false),
            ),
        )
        // Lists every band column key except message.
        bandActivity.menuOrder = listOf("offset", "timestamp", "snr", "tdrift", "submode")
        callActivity.loadTable("call", listOf(
            Column(22, 248, "icon", "★", null, false),
            Column(100, 376, "callsign", "Callsigns", "Callsign", false),
            Column(36, 312, "timestamp", "Age", "Last heard timestamp", false),
            Column(36, 440, "snr", "SNR", null, false),
            Column(48, 312, "offset", "Offset", "Frequency Offset", false),
            Column(70, 432, "tdrift", "Time Delta", null, false),
            Column(76, 368, "submode", "Speed", "Mode Speed", false),
            Column(56, 368, "grid", "Grid", "Grid Locator", false),
            Column(64, 432, "distance", "Distance", null, false),
            Column(60, 304, "azimuth", "°", "Azimuth", false),
            Column(24, 376, "log", "✓", "Worked Before", false),
            Column(70, 376, "logName", "Name", "Logged Name", false),
            Column(120, 360, "logComment", "Comment", "Logged Comment", false),
        ))
        // Lists every call column key except icon.
        callActivity.menuOrder = listOf(
            "callsign", "offset", "timestamp", "snr", "tdrift", "submode",
            "grid", "distance", "azimuth", "log", "logName", "logComment",
        )

        inboxList?.emptyHintText = "YOUR STORED MESSAGES WILL BE LISTED HERE."

        // Works as a toggle. Clicking the selected row clears it and returns null; clicking any
        // other row selects that row, stamps its start time and returns the callsign.
        callActivity.onRowClick = { row ->
            val call = row.callsign.stripSelected()
            val was = selectedCall
            clearSelection()
            if (was == call) null
            else {
                selectedCall = call
                callStartTimes[call] = System.currentTimeMillis()
                callActivity.selectedRowId = call
                onTypingChanged()
                call
            }
        }
        callActivity.onRowLongClick = { row ->
            val call = row.callsign.stripSelected()
            confirmErase("Erase $call") {
                activityVm.activityStore.clearRxForCall(call)
                activityVm.activityStore.clearBandForCall(call)
                // Clears the selection only if the erased call was the one selected.
                if (selectedCall == call) clearSelection()
            }
        }
        // Both tables open the same clear-all dialog and return null.
        callActivity.onEmptyLongClick = {_ ->
            confirmClearActivity()
            null
        }
        bandActivity.onEmptyLongClick = {_ ->
            confirmClearActivity()
            null
        }
        // Selects the callsign, then calls sendCq(false), which turns off both timers and puts the
        // CQ text in the compose box without sending it.
        callActivity.onRowDoubleClick = { row ->
            val call = row.callsign.stripSelected()
            clearSelection()
            selectedCall = call
            sendCq(false)
        }

        bandActivity.onRowClick = { row ->
            when {
                // A row whose snr is -99 fills the box with "SNR?". Any other row empties it, and
                // the row's callsign is returned.
                row.snr == -99 -> typingBox.setText("SNR?")
                else -> typingBox.text.clear()
            }
            row.callsign
        }
        // Unlike the call table, erasing here does not change the selection.
        bandActivity.onRowLongClick = { row ->
            confirmErase("Erase ${row.callsign}") {
                activityVm.activityStore.clearRxForCall(row.callsign)
                activityVm.activityStore.clearBandForCall(row.callsign)
            }
        }
        bandActivity.onRowDoubleClick = { row ->
            clearSelection()
            selectedCall = row.callsign
            sendCq(false)
        }
        inboxList?.onRowClick = { row ->
            typingBox.setText(row.body)
        }
        // The dialog shows only the first 32 characters of the message body.
        inboxList?.onRowLongClick = {row ->
            confirmErase("Erase \"${row.body.take(32)}\"") {
                eraseInboxMessage(row.id)
            }
        }
    }

}
