/*
 * Hosts the JS8 main screen: it keeps the dial frequency, reply and transmit state, and holds the
 * monitor, activity and transmit view models that the views read. Settings come from a private
 * SharedPreferences file through prefs(). refreshUi copies stored values into the status widgets
 * and then notifies the activity view model. All screen changes go through navigateSafely. The
 * lateinit views and view models must be set before refreshUi, openCallInfo, canTransmit or
 * insertTypedText run.
 */
package com.garnedor.example.js8ui

import G0.h
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui3.ActivityViewModel
import app.ui3.DecodeReceiver
import app.ui3.InputFilterFactory
import app.ui3.Js8Util
import app.ui3.MacroExpander
import app.ui3.MainFragmentActionLambda
import app.ui3.MainFragmentController
import app.ui3.MainUiRunnable
import app.ui4.MonitorViewModel
import app.ui4.TransmitViewModel
import model.TxState
import com.garnedor.example.service.NavHelper
import com.garnedor.example.service.SettingsChangeListener
import java.text.SimpleDateFormat
import k0.x_2

class Js8MainFragment : Fragment() {
    lateinit var engineReceiver: SettingsChangeListener

    lateinit var uiHandler: Handler

    lateinit var dateHelper: h

    /* ---- state ---- */
    var lastStatus: Int? = null
    /**
     * This is the default dial frequency in Hz. refreshUi replaces it from "last_frequency", and
     * openCallInfo adds the transmit offset to it, so an offset of 1500 gives 14,079,500.
     */
    var dialFrequency = 14_078_000L

    var lastMessage: String? = null
    var lastLevel = -99f

    var lastCqTimerStart = 0L

    lateinit var monitorVm: MonitorViewModel
    lateinit var activityVm: ActivityViewModel
    lateinit var transmitVm: TransmitViewModel

    /**
     * This count is raised only while insertTypedText edits the typing box, and the finally block
     * lowers it again even if the insert throws.
     */
    var cqIntervalCount = 0

    var baseTextSize = -1f

    var currentSession: String? = null

    var selectedCallsigns = emptySet<String>()
    lateinit var pendingMessages: List<String>

    var timeFormat = SimpleDateFormat("HH:mm")
    /**
     * The setting is read again on every access, so it is never cached.
     */
    val isSwlEnabled: Boolean get() = getBooleanPref(false, "js8cfg_swl")

    val callHistory = MainFragmentActionLambda()
    val bandHistory = MainFragmentController()
    val messageHistory = DecodeReceiver()
    val decodeReceiver = DecodeReceiver()
    val logStore = InputFilterFactory()

    val decodeRunnable = MainUiRunnable(this)
    lateinit var messageWindow: TextView
    lateinit var typingBox: EditText
    lateinit var statusAutoReply: TextView

    var inboxList: Js8InboxList? = null

    fun expandMacros(text: String): String {
        val prefs = prefs()
        return MacroExpander.expand(prefs, text)
    }

    /**
     * Navigates only while the fragment is added and the main screen is still
     * the current destination.
     */
    fun navigateSafely(actionId: Int, args: Bundle?) {
        // This returns before the nav controller is looked up on a fragment that is not attached.
        if (!isAdded) return
        val nav = NavHelper.findNavController(this)
        // Once a first navigation has left the main screen, later calls do nothing instead of
        // navigating from another destination.
        if (nav.currentDestination?.id == R.id.mainFragment) {
            nav.navigate(actionId, args, null)
        }
    }

    /** True when idle with an empty queue; otherwise follows the "js8cfg_tx_qsy" setting. */
    val canTransmit: Boolean
        get() {
            // When the state is QUEUED or TRANSMITTING, or the queue holds items, the result
            // depends only on the "js8cfg_tx_qsy" setting.
            val busy = transmitVm.state.value in listOf(TxState.QUEUED, TxState.TRANSMITTING)
            val queued = transmitVm.queue.value?.isNotEmpty() == true
            return (!busy && !queued) || getBooleanPref(false, "js8cfg_tx_qsy")
        }

    /* ---------- navigation ---------- */

    fun openCallDetail(call: String?) {
        // If the call is null and there is no inbox list, the code falls through and navigates
        // with a null "call" argument.
        if (call == null && inboxList != null) {
            // Without a call, bring the inbox list into view
            inboxList?.requestRectangleOnScreen(Rect(0, 0, inboxList!!.width, inboxList!!.height))
            return
        }
        val args = Bundle().apply { putString("call", call) }
        navigateSafely(R.id.action_mainFragment_to_callDetailFragment, args)
    }

    /**
     * The argument bundle is built from the decode index, the shared start times and the message
     * window's text, using an empty key when there is no usable call.
     */
    fun openCallInfo(callsign: String?) {
        // A missing call or one containing "@" is passed as an empty string
        val safeCall = if (callsign == null || callsign.contains("@")) "" else callsign

        val row = activityVm.decodeStore.decodeIndex[safeCall]

        val info = Bundle().apply {
            putString("call", safeCall)
            putString("grid", row?.grid?.let { R1.j_2.z1(it).toString() } ?: "")
            // The report is included only when the SNR is above -50, so -12 is formatted but -50
            // gives "".
            putString("rpt_sent", row?.snr?.takeIf { it > -50 }?.let { Js8Util.formatReport(it) } ?: "")
            // A call with no recorded start time is sent as 0.
            putLong("start_ms", callStartTimes[safeCall] ?: 0L)
            putLong("freq_hz", dialFrequency + monitorVm.txOffsetHz.toLong())
            putString("message_window", R1.j_2.x1(8000, messageWindow.text.toString()))
            // "comments" is added only when some message text is selected.
            if (messageWindow.hasSelection()) {
                val text = messageWindow.text.subSequence(messageWindow.selectionStart, messageWindow.selectionEnd).toString()
                putString("comments", text)
            }
        }

        navigateSafely(R.id.action_mainFragment_to_callInfoFragment, info)
    }

    fun openPage(url: String?) {
        // A null url gives a null argument bundle.
        val info = url?.let { Bundle().apply { putString("page", it) } }
        navigateSafely(R.id.action_mainFragment_to_webFragment, info)
    }

    fun createPopupMenu(anchor: View): PopupMenu {
        return PopupMenu(ContextThemeWrapper(requireContext(), 2132017837), anchor)
    }

    fun prefs(): SharedPreferences {
        val context = requireContext()
        // The preference file name comes from x_2.b for this context, and MODE_PRIVATE keeps the
        // file private to the app.
        return context.getSharedPreferences(x_2.b(context), Context.MODE_PRIVATE)
    }

    fun sendProcessTxQueue() {
        // This local broadcast reaches only receivers registered with LocalBroadcastManager in
        // this process.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
            Intent(ACTION_PROCESS_TX_QUEUE)
        )
    }

    fun refreshUi() {
        // Returning early skips the widget updates when the fragment has no view.
        if (view == null) return
        val prefs = prefs()

        // Status widgets
        updateStatusIndicators()
        statusAutoReply.text = if (prefs.getBoolean("autoreply_enabled", false)) "Auto Reply: On" else "Auto Reply: Off"
        // A missing or non-numeric value falls back to 14,078,000.
        dialFrequency = prefs.getString("last_frequency", "14078000")?.toLongOrNull() ?: 14_078_000L
        updateFrequencyDisplay()
        applySubmodeUi()
        refreshTxState()
        requireView().findViewById<View>(R.id.buttonTromboneWide).isActivated = getBooleanPref(true, "psk_reporter")

        // Listeners are notified only after all widgets have been updated.
        activityVm.notifyChanged()
    }

    /**
     * Prefixes the typing box with the given text and ">" while the activity
     * view model's status feed holds no value.
     */
    fun insertTypedText(text: String) {
        // With text "CQ", "CQ>" is placed at the start of the box. When the status feed holds a
        // value, the method does nothing.
        if (activityVm.statusFeed.value == null) {
            cqIntervalCount++
            try {
                typingBox.text.insert(0, "$text>")
            } finally {
                cqIntervalCount--
            }
            return
        }

    }

    companion object {
        /**
         * These start times are keyed by callsign and kept in insertion order. They are shared by
         * every instance of the fragment.
         */
        @JvmField
        val callStartTimes = LinkedHashMap<String, Long>()

        const val ACTION_PROCESS_TX_QUEUE = "com.garnedor.example.ACTION_PROCESS_TX_QUEUE"
    }
}
