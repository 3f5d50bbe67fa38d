/*
 * Drives the main JS8 screen. On each start it re-reads shared preferences to restore the dial
 * frequency, transmit offset, fonts, colours and auto-reply status. It registers local broadcast
 * receivers for the decode and rig-error actions, and restarts listening once a pending microphone
 * permission has been granted. Transmit actions go through TransmitViewModel: sendTypingIndicator
 * queues a typing notice for the selected call, gated by the session and timer fields.
 * layoutTableColumns moves the table header views between two layouts and caches their original
 * geometry the first time it runs.
 */
package com.garnedor.example.js8ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.garnedor.example.ui.WaterfallView
import model.CallItem
import model.EngineState
import model.TxState
import app.scheduler.TaskRunner
import screen.ActivityViewModel
import app.ui3.DecodeReceiver
import app.ui3.DisplayLayout
import app.ui3.InputFilterFactory
import app.ui3.TextHighlighter
import app.ui4.MonitorViewModel
import app.ui4.TransmitViewModel
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class Js8MainFragment : Fragment() {

    private lateinit var monitorVm: MonitorViewModel
    private lateinit var transmitVm: TransmitViewModel
    private lateinit var activityVm: ActivityViewModel
    private lateinit var waterfall: WaterfallView
    private lateinit var cqIntervalText: TextView
    private var levelSeekBar: SeekBar? = null
    private lateinit var levelText: TextView
    private lateinit var statusAutoReply: TextView
    lateinit var messageWindow: TextView
    lateinit var typingBox: EditText
    private lateinit var bandControls: View
    private lateinit var bandActivity: Js8TableView
    private lateinit var callActivity: Js8TableView

    /**
     * Bound to the main looper, so anything posted here, including taskRunner at the end of
     * onStart, runs on the UI thread.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    val taskRunner = TaskRunner()
    val removeReceiver = DecodeReceiver()
    val decodeReceiver = DecodeReceiver()

    val logStore = InputFilterFactory()
    var scaleFactor = 1f

    /**
     * Holds each header view's original marginStart and width, captured on the first
     * layoutTableColumns call, so the non-layout branch can restore them later.
     */
    var columnMarginCache: ArrayList<Pair<Int, Int>>? = null

    /**
     * layoutTableColumns passes these numbers to findViewById, so they must stay in on-screen
     * column order; its margin arithmetic depends on that order.
     */
    val pendingMessages: List<Int> = listOf<Int>(
        2131363105,
        2131363093,
        2131363102,
        2131363103,
        2131363090,
        2131363089,
        2131363098,
        2131363097,
        2131363081,
        2131363080,
        2131363078,
        2131363076,
    )

    var messageFontBase = 0f
    var composeFontBase = 0f
    /**
     * Overwritten in onStart from the last_frequency preference, which uses the same value as its
     * fallback.
     */
    var dialFrequency = 14078000L

    /**
     * Holds the call that the current typing-notice session belongs to; null means no session is
     * open, and a different selected call blocks new notices.
     */
    private var currentSession: String? = null
    private var cqIntervalCount = 0
    /**
     * Set to the time of the last typing notice sent; a queued message older than this keeps a
     * session from sending again.
     */
    private var lastHbTimerStart = 0L
    private var lastCqTimerStart = 0L

    var selectedCall: String? = null
    private var filterText: String? = null
    private var frameLayoutHelper: DisplayLayout? = null
    lateinit var inboxList: Js8InboxList
    private var hasLoaded = false
    private var hasPendingSync = false
    private var selectedCallsigns: Set<String>? = null

    private var lastTextScale: Float = 0f
    private var baseTextScale: Float = 0f
    private var currentTextScale: Float = 0f

    private var lastMessage: String? = null

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()

        // Runs only after a permission request has been flagged and the user has since granted
        // audio access. The flag is cleared first, so later starts do not repeat this.
        if (micPermissionRequested &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED) {
            micPermissionRequested = false
            val status = monitorVm.status.value
            // Avoids starting the engine a second time when it is already running or still
            // starting.
            if (status?.state != EngineState.RUNNING && status?.state != EngineState.STARTING) {
                startListening()
            }
        }

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            decodeReceiver,
            IntentFilter("com.garnedor.example.ACTION_RIG_ERROR")
        )

        val filter = IntentFilter().apply {
            addAction("com.garnedor.example.ACTION_DECODE")
            addAction("com.garnedor.example.ACTION_FT8_DECODED")
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            removeReceiver,
            filter
        )

        showRigControlError()
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        refreshCallLabels()
        statusAutoReply.text = if (prefs.getBoolean("autoreply_enabled", false)) "Auto Reply: On" else "Auto Reply: Off"
        // A missing or non-numeric stored frequency falls back to the default instead of failing.
        dialFrequency = prefs.getString("last_frequency", "14078000")?.toLongOrNull() ?: 14078000L
        updateDialFrequency()
        applySubmodeUi()
        refreshTxState()
        frameLayoutHelper?.refresh()
        applyControlVisibility()

        // Applies the stored transmit offset only when it parses and differs from the view model's
        // current value. The seek bar gets the truncated integer, for example 1523.7 becomes 1523.
        prefs.getString("js8cfg_tx_offset", null)
            ?.toFloatOrNull()
            ?.takeIf { it != monitorVm.getTxOffsetHz() }
            ?.let { levelSeekBar?.progress = it.toInt(); setTxOffset(it) }
        // Always runs, so the waterfall marker matches the offset even when the preference was
        // skipped above.
        waterfall.setTxOffsetHz(monitorVm.getTxOffsetHz())
        updateOffsetLabel()

        bandActivity.setTextScale(readScaleSetting(prefs, "table_font"))
        callActivity.setTextScale(readScaleSetting(prefs, "table_font"))
        // Font sizes are set in pixels as scale times base, for example 1.25 × 32 px = 40 px.
        messageWindow.setTextSize(TypedValue.COMPLEX_UNIT_PX, readScaleSetting(prefs, "rx_font") * messageFontBase)
        typingBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, readScaleSetting(prefs, "compose_font") * composeFontBase)

        val txFactor = readScaleSetting(prefs, "tx_font")
        val rxFactor = readScaleSetting(prefs, "rx_font")
        // Ratio of transmit to receive font scale; for example tx 1.2 and rx 0.8 give 1.5.
        scaleFactor = txFactor / rxFactor

        loadTypeface(this, prefs, "table_font")?.let {
            bandActivity.setFace(it)
            callActivity.setFace(it)
        }
        loadTypeface(this, prefs, "rx_font")?.let {
            messageWindow.typeface = it
        }
        loadTypeface(this, prefs, "compose_font")?.let {
            typingBox.typeface = it
        }

        listOf(bandActivity, callActivity).forEach {
            val bg = readColorSetting(prefs, "table_bg")
            val text = readColorSetting(prefs, "table_fg")
            val selected = readColorSetting(prefs, "selected_bg") ?: Js8TableView.accentColor

            // lastWidth and lastHeight hold the last applied background and text colours. The
            // table is only recoloured and its adapter refreshed when one of the three colours
            // changed.
            if (bg != it.lastWidth || text != it.lastHeight ||
                selected != it.highlightColor) {
                 it.lastWidth = bg
                 it.lastHeight = text
                 it.highlightColor = selected
                 // Without a configured background, fall back to the default table color resource
                 it.rowList.setBackgroundColor(
                     bg ?: ContextCompat.getColor(it.context, 2131099785)
                 )
                 it.rowList.adapter?.notifyDataSetChanged()

            }
        }
        readColorSetting(prefs, "rx_bg")?.let { messageWindow.setBackgroundColor(it) }
        readColorSetting(prefs, "compose_bg")?.let { typingBox.setBackgroundColor(it) }
        readColorSetting(prefs, "compose_fg")?.let { typingBox.setTextColor(it) }

        val text = typingBox.text
        // Highlighting depends on selectedCall, so it is reapplied here after any change made
        // while the fragment was stopped.
        TextHighlighter.applyHighlights(text, prefs, selectedCall)

        restoreMessages()

        scheduleRefresh()
        uiHandler.post(taskRunner)
    }

    /**
     * True only when neither of the two views is found, including when the fragment has no view.
     */
    fun isViewMissing(): Boolean = view?.findViewById<View>(2131362126) == null && view?.findViewById<View>(2131362125) == null

    /**
     * Queues an "IS TYPING..." item for the selected call when notices are enabled and sending is
     * possible. If any condition fails while a session or timer is active, the queue is cleared
     * instead.
     */
    fun sendTypingIndicator(now: Long) {
        if (view == null) return
        val prefs = getPrefs()
        val delay = prefs.getString("js8cfg_typing_notice", "off") ?: "off"
        val eqc = selectedCall
        if (delay != "off" && eqc != null && activityVm.statusFeed.value == null &&
            !typingBox.text.isBlank() && !isSwlEnabled() && prefsBoolean(true, "js8cfg_tx_enabled") &&
            !(getPrefs().getString("callsign", "") ?: "").isBlank() &&
            (currentSession == null || currentSession == eqc)
        ) {
            if (lastCqTimerStart == 0L) return
            if (transmitVm.hasPendingTransmission()) return
            if (currentSession != null) {
                // The preference value is read as seconds. Once a session exists, a notice is only
                // repeated when the last queued item falls between lastHbTimerStart and
                // lastCqTimerStart. It must also be at least interval minus 2 s old; for example,
                // with "10" and lastQueued = 100000 ms, the earliest time is 108000 ms.
                val interval = delay.toLongOrNull() ?: return
                val lastQueued = transmitVm.lastQueuedAt
                if (lastQueued < lastHbTimerStart || lastCqTimerStart <= lastQueued || now < lastQueued + interval * 1000 - 2000) return
            }
            currentSession = eqc
            lastHbTimerStart = now

            if (!transmitVm.hasPendingTransmission()) {
                val queue = transmitVm.queueList
                queue.add(CallItem(0, 14, "IS TYPING...", null))
                // Keeps the queue ordered by messageType, so the new notice lands according to its
                // type rather than at the end.
                if (queue.size > 1) queue.sortWith(compareBy { it.messageType })
                val copy = queue.toList()
                // Publishes a copy so observers never see the mutable list that is being edited.
                transmitVm.queueData.value = copy
                transmitVm.state.value = TxState.QUEUED
            }
            sendProcessTxQueue()
            return
        }
        if (lastCqTimerStart != 0L || currentSession != null) clearTransmitQueue()
    }

    fun selectTxOffset(offset: Int) {
        // Ignored while the offset cannot be edited, so the seek bar and the engine offset stay
        // unchanged.
        if (!isTxOffsetEditable()) return
        levelSeekBar?.progress = offset
        setTxOffset(offset.toFloat())
    }

    fun formatColumnLabel(short: String, full: String): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(bandActivity.context)
        // With minimal labels only the short form is shown; otherwise for example "SNR" and "dB"
        // become "SNR dB".
        return if (prefs.getBoolean("js8_table_all_col_minimal_labels", false)) short else "$short $full"
    }

    fun setTxSubmode(value: Int) {
        // apply() updates the in-memory preferences at once, so applySubmodeUi already sees the
        // new submode even though the disk write happens later.
        getPrefs().edit().putInt("tx_submode", value).apply()
        applySubmodeUi()
    }

    /**
     * Auto reply requires both the autoreply and heartbeat-ack preferences and an empty status
     * feed. When the QSO-pause preference is on, which is the default, a selected call also blocks
     * it.
     */
    fun shouldAutoReply(): Boolean =
        if (prefsBoolean(false, "autoreply_enabled") &&
            prefsBoolean(false, "js8cfg_hb_ack") && activityVm.statusFeed.value == null &&
            (!prefsBoolean(true, "js8cfg_heartbeat_qso_pause") || selectedCall == null)
    ) true else false

    /**
     * Returns early when there is no view or the table header is absent. Sizes are computed in dp
     * and multiplied by the display density to get pixels.
     */
    fun layoutTableColumns(layout: Boolean) {
        val view = view ?: return
        if (view.findViewById<View>(2131362126) == null) return
        val views = pendingMessages.map { view.findViewById<View>(it) }
        val margins = (columnMarginCache ?: ArrayList(views.map {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            Pair(params.marginStart, params.width)
        }).also { columnMarginCache = it })
        val density = resources.displayMetrics.density
        if (view.findViewById<View>(2131362131)?.tag == "ft8call") {
            // Without layout the first column is left out. Each remaining column gets (1047 −
            // 6·(n−2) − 31)/n dp; for example 12 columns give 956/12 ≈ 79.7 dp and 11 columns give
            // ≈ 87.5 dp.
            val activeViews = if (layout) views else views.drop(1)
            val width = (1047f - 6f * (activeViews.size - 2) - 31f) / activeViews.size
            val callsignIndex = activeViews.indexOf(view.findViewById<View>(2131362076))
            activeViews.forEachIndexed { i, textView ->
                val params = textView.layoutParams as ViewGroup.MarginLayoutParams
                // Columns are spaced width+6 dp apart from a 15 dp start, and columns after the
                // callsign column get an extra 25 dp gap.
                params.marginStart = (((width + 6f) * i + 15f + (if (i > callsignIndex) 25f else 0f)) * density).toInt()
                params.width = (width * density).toInt()
                textView.layoutParams = params
            }
            frameLayoutHelper?.refresh()
        } else {
            if (layout) frameLayoutHelper?.refresh() else frameLayoutHelper?.refresh()
            views.forEachIndexed { i, textView ->
                val params = textView.layoutParams as ViewGroup.MarginLayoutParams
                if (layout) {
                    // A fixed 93.818184 dp pitch with 85.818184 dp widths. From index 6 there is
                    // an added 23 dp gap, so column 6 starts at about 600.9 dp.
                    params.marginStart = (((93.818184f * i) + 15f + (if (i >= 6) 23f else 0f)) * density).toInt()
                    params.width = (85.818184f * density).toInt()
                } else {
                    // Restores the geometry cached on the first call, undoing any earlier layout
                    // pass.
                    params.marginStart = margins[i].first
                    params.width = margins[i].second
                }
                textView.layoutParams = params
            }
        }
    }

    fun getUppercaseSetPref(key: String): Set<String> {
        val prefs = getPrefs()
        // Locale.ROOT keeps the upper-casing independent of the device language. For example "ab,
        // cd,,ab" yields {"AB", "CD"}: blanks are dropped and duplicates merge.
        val value = (prefs.getString(key, "") ?: "").uppercase(Locale.ROOT)
        val tokens = value.split(',')
        return tokens.map { it.trim() }.filter { it.length > 0 }.toSet()
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance of the fragment and keeps
         * insertion order.
         */
        val callStartTimes = LinkedHashMap<String, Any>()
        /**
         * Kept in the companion so it survives the fragment being recreated while the permission
         * dialog is shown; onStart consumes it.
         */
        var micPermissionRequested = false
    }
}
