/*
 * The fragment holds the state of the main station screen: its views, view models, click and
 * typing state, timers, and result launchers registered when it is built. Its companion object
 * holds state shared by every instance. It also formats frequencies and durations, and refreshes
 * the transmit status badge from the engine and transmit view models. It builds two popup menus,
 * one for a band row and one for a call row, from `activityVm.activityStore`. Each menu first
 * moves the selection to the tapped row and calls `onSelectionChanged()`, then adds items whose
 * numeric ids its click listener uses to find the action.
 */
package com.garnedor.example.js8ui

import app.ui3.FragmentRowAction
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import com.garnedor.example.R
import com.garnedor.example.service.JS8EngineService
import com.garnedor.example.service.FragmentLambda
import com.garnedor.example.service.SuggestionAction
import com.garnedor.example.service.NavHelper
import com.garnedor.example.service.SettingsChangeListener
import com.garnedor.example.ui.WaterfallView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import app.radio.BandNames
import app.state.FragmentRegistry
import app.ui3.ActivityViewModel
import app.ui3.BandSnapshot
import app.ui3.sender
import app.ui3.originalSender
import app.ui3.CancelAwareDialogFragment
import app.ui3.ChatItem
import app.ui3.ChatLongClickListener
import app.ui3.ClickHandler
import app.ui3.ScrollTouchListener
import kotlin.jvm.internal.Ref
import app.ui3.Column
import app.ui3.DecodeReceiver
import app.ui3.DecodeStore
import app.ui3.DisplayLayout
import app.ui3.SplitPaneUtils
import app.ui3.FragmentClickListener
import app.ui3.FragmentResultCallback
import app.ui3.FrequencyAction
import app.ui3.InputFilterFactory
import app.ui3.Js8Util
import app.ui3.Js8Util.Companion.getPeriodSeconds as JS8_getBandwidth
import app.ui3.Js8Util.Companion.normalizeMode as submodeFromPref
import app.ui3.LastDecode
import app.ui3.MacroExpander
import app.ui3.ListRow
import app.ui3.MainActions
import app.ui3.MainFragmentAction
import app.ui3.MainFragmentActionLambda
import app.ui3.MainFragmentController
import app.ui3.MainFragmentClickListener
import app.ui3.MainFragmentIntLambda
import app.ui3.MainMenuListener
import app.ui3.MainUiRunnable
import app.ui3.MaidenheadGeo
import app.ui3.MenuActionListener
import app.ui3.MessageMenuListener
import app.ui3.MessageUtils
import app.ui3.RepeatPickerAction
import app.ui3.Row
import app.ui3.RowComparator
import app.ui3.SettingsFactory
import app.ui3.TextHighlighter
import app.ui3.ToggleBar
import app.ui3.TypedTransmission
import app.ui3.WaterfallSettingsController
import mainui.ModeUtils
import mainui.TxQueueState
import model.CallItem
import model.EngineState
import model.TxState
import app.ui4.MonitorViewModel
import app.ui4.TransmitViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan
import org.json.JSONObject
import api.StationPrefs
import app.events.StationEvents
import logbook.LogEntry
import logbook.LogStore
import settings.Js8Prefs

/**
 * The lateinit views and view models must be assigned before any companion helper that reads them
 * runs, or Kotlin throws on first access.
 * The lateinit views and view models must be assigned before any method that touches them runs, or
 * that method throws; the nullable view fields may simply be absent. `onViewCreated` assigns them.
 */
class Js8MainFragment : Fragment(R.layout.fragment_js8_main) {

    // Session active
    /**
     * The callsign picked in a table, or null. sendMessage uses it as the transmit target, and
     * clearSelection resets it.
     */
    @JvmField
    var selectedCall: String? = null

    @JvmField
    var offsetVm: WaterfallSettingsController? = null

    @JvmField
    var clickHandler: ((List<Int>) -> Unit)? = null

    @JvmField
    var typedText: String? = null

    var displayLayout: DisplayLayout? = null

    @JvmField
    var contentView: View? = null

    /** The screen's root view while it is shown; decode labels are dropped while it is null. */
    @JvmField
    var viewBinding: View? = null

    /** Shows or hides the control groups (ToggleBar.OPTIONS) and lays the screen out again. */
    @JvmField
    var toggleBar: ToggleBar? = ToggleBar(this)

    @JvmField
    var hasLoaded = false

    var hasPendingClear = false

    var lastLogCall: String? = null

    var engineReceiver: SettingsChangeListener? = null

    /**
     * Holds framesStarted from the most recent typeahead sent by sendTypeahead.
     */
    @JvmField
    var lastStatus: Int? = null

    // ViewModel
    lateinit var monitorVm: MonitorViewModel

    @JvmField
    var pageOffset = 0

    lateinit var transmitVm: TransmitViewModel

    lateinit var activityVm: ActivityViewModel

    lateinit var dialLabel: TextView
    /**
     * This count is raised only while insertTypedText edits the typing box, and the finally block
     * lowers it again even if the insert throws.
     */
    /**
     * Raised on entry to insertMessageText and lowered in its finally block, so it is back at its
     * old value even if an edit throws.
     */
    @JvmField
    var cqIntervalCount = 0
    lateinit var levelSeekBar: SeekBar
    var lastCqTimerStart = 0L
    lateinit var frequencyLabel: TextView
    /**
     * Signature of the last content put in the message window; refreshTables skips the update when
     * a new signature matches it.
     */
    var lastMessage: String? = null
    // Visible elements
    lateinit var rxStatusView: TextView
    /**
     * Set to the time of the last typing notice sent; a queued message older than this keeps a
     * session from sending again.
     */
    var lastHbTimerStart = 0L
    lateinit var statusAutoReply: TextView
    /**
     * Zero means the mode label's original text size has not been captured yet.
     */
    var baseTextSize = 0f
    lateinit var callsignView: TextView
    @JvmField
    var lastTextScale = 0f
    lateinit var bandStatusView: TextView
    lateinit var clock: TextView
    lateinit var rootView: View
    /**
     * Holds each header view's original marginStart and width, captured on the first
     * layoutTableColumns call, so the non-layout branch can restore them later.
     */
    // Column Order
    var columnMarginCache: ArrayList<Pair<Int, Int>>? = null
    lateinit var btnTx: View
    lateinit var btnRx: View
    lateinit var bandActivity: Js8TableView
    @JvmField
    var columnWidthScale = 0f
    lateinit var callActivity: Js8TableView
    /**
     * Holds the call that the current typing-notice session belongs to; null means no session is
     * open, and a different selected call blocks new notices.
     */
    var currentSession: String? = null
    @JvmField
    var inboxList: Js8InboxList? = null
    /**
     * Set only when onTypingChanged itself stopped the heartbeat timer, so clearing the selection
     * restarts the heartbeat only if it was running before.
     */
    var pausedByHeartbeat = false
    lateinit var messageWindow: TextView
    @JvmField
    var pendingSendCycles = 0
    lateinit var typingBox: EditText
    /**
     * Starts as NaN, which compares unequal to every value, itself included.
     */
    var lastLevel = 0f
    var previousScale = 0f
    lateinit var statusState: TextView
    lateinit var gridView: TextView
    lateinit var freqView: TextView
    lateinit var cycleProgress: Js8CycleProgressView
    lateinit var progress: Js8CycleProgressView
    // Waterfall/ruler
    lateinit var waterfall: WaterfallView
    lateinit var ruler: Js8RulerView
    lateinit var levelMeter: Js8LevelMeterView
    lateinit var statusFreq: TextView
    lateinit var callsign: TextView
    // Activity
    @JvmField
    var frameLayoutHelper: DisplayLayout? = null
    /**
     * Relative text size for locally sent lines in the message window. A value of 1.0 adds no size
     * span, and the value is part of the lastMessage signature.
     */
    var scaleFactor = 1.0f
    /**
     * Held in Hz; `formatFrequency` turns such a value into a MHz display string. onStart and
     * refreshUi overwrite it from the last_frequency preference, which uses the same value as its
     * fallback.
     */
    /**
     * Overwritten in onStart from the last_frequency preference, which uses the same value as its
     * fallback.
     */
    /**
     * This is the default dial frequency in Hz. refreshUi replaces it from "last_frequency", and
     * openCallInfo adds the transmit offset to it, so an offset of 1500 gives 14,079,500.
     */
    /**
     * Dial frequency in Hz, read by applyDialState for the labels, the ruler, the map and band
     * selection.
     */
    /**
     * Held in Hz; `formatFrequency` turns such a value into a MHz display string.
     */
    @JvmField
    var dialFrequency = 14078000L
    var messageFontBase = 0f
    var composeFontBase = 0f
    var baseTextScale: Float = 0f
    var currentTextScale: Float = 0f
    /**
     * Holds the last selectedCall that was handled, so the timer pause and resume in
     * onTypingChanged runs only when the selection actually changes.
     */
    var filterText: String? = null
    /**
     * Cleared by refreshTables only once a view exists; it stays set when the refresh returns
     * early.
     */
    @JvmField
    var hasPendingSync = false
    /**
     * Groups listed here get a flag icon in their header row of the call table.
     */
    var selectedCallsigns: Set<String> = emptySet()
    /**
     * Calls in this set always pass the aging filter, show a flag icon and are pinned; with the
     * flagged-pin preference they also go to group 3.
     */
    // Callsigns toggle
    @JvmField
    var ignoredCallsigns: Set<String> = emptySet()
    @JvmField
    var callActivityTargets: Set<String> = emptySet()
    var dialText: String? = null
    // REPEAT BUTTONS
    var cqTimerStart = 0L
    var hbTimerStart = 0L
    var autoSent = 0
    @JvmField
    var paletteText: String? = null
    var typingDepth = 0

    /**
     * `registerForActivityResult` must be called while the fragment is being created, which is why
     * all three launchers are property initializers; each routes its result to
     * `FragmentResultCallback` with a different code.
     */
    @JvmField
    val frequencyLive = registerForActivityResult(ActivityResultContracts.OpenDocument(), FragmentResultCallback(this, 2))

    @JvmField
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain"),
        FragmentResultCallback(this, 3)
    )

    @JvmField
    val modeObserver = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream"),
        FragmentResultCallback(this, 4)
    )

    /**
     * Posts work to the main thread, where views may be touched. Anything posted here, including
     * dateHelper at the end of onStart, runs on the UI thread.
     */
    /**
     * Bound to the main looper, so anything posted here, including taskRunner at the end of
     * onStart, runs on the UI thread.
     */
    // UI State
    /**
     * Posts work to the main thread, where views may be touched.
     */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    val handler: Handler get() = uiHandler
    /**
     * The pattern is fixed to `Locale.US` and UTC, so month names and times do not change with the
     * device locale or time zone.
     */
    @JvmField
    var timeFormat = SimpleDateFormat("yyyy MMM dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    @JvmField
    val dateHelper = FragmentClockTask(this)
    @JvmField
    val callHistory = MainFragmentActionLambda(this, 2)
    // Assigned during construction.
    @JvmField
    val bandHistory = MainFragmentController(this)
    @JvmField
    val messageHistory = DecodeReceiver(this, 1)
    @JvmField
    //broadcasts
    val decodeReceiver = DecodeReceiver(this, 0)
    @JvmField
    val logStore = InputFilterFactory(2)
    /**
     * The decode refresh is posted on the main looper and debounced by removing it before each
     * post.
     */
    @JvmField
    val decodeRunnable = MainUiRunnable(this, 2)
    /**
     * `lazy` runs the `MainFragmentActionLambda` initializer only on first access and reuses that
     * result afterwards.
     */
    /**
     * `lazy` runs the `MainFragmentAction` initializer only on first access and reuses that result
     * afterwards.
     */
    @JvmField
    val settingsLoader = lazy(MainFragmentActionLambda(this, 9))
    @JvmField
    val bandMessageSet = lazy { MessageRepository(requireContext().applicationContext) }
    /**
     * `showCallMenu` scans this list to decide whether "Show Message Inbox..." is enabled for the
     * selected call.
     */
    @JvmField
    var lastSelection: List<MessageEntity> = emptyList()
    var trackedKeys: Set<String> = emptySet()
    var previousTrackedKeys: Set<String> = emptySet()

    /**
     * The first string of each pair becomes a label in the saved-messages submenu, with item id
     * 4000 plus its index. The second is looked up by quick-message position: either the editor
     * form id or the special value "grid".
     */
    // Menu pending actions
    /**
     * Looked up by quick-message position; the second element is either the editor form id or the
     * special value "grid".
     */
    /**
     * The first string of each pair becomes a label in the saved-messages submenu, with item id
     * 4000 plus its index.
     */
    @JvmField
    val pendingActions = listOf(
        "APRS EMAIL" to "email",
        "APRS TXT" to "txt",
        "APRS GRID" to "grid",
        "APRS MSG" to "msg"
    )

    val actionButtonIds = listOf(
        2131362065, 2131362061, 2131362069, 2131362074, 2131362066, 2131362076, 2131362071,
        2131362063, 2131362062, 2131362072, 2131362064
    )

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

/*
 * Drives the main JS8 screen. On each start it re-reads shared preferences to restore the dial
 * frequency, transmit offset, fonts, colours and auto-reply status. It registers local broadcast
 * receivers for the decode and rig-error actions, and restarts listening once a pending microphone
 * permission has been granted. Transmit actions go through TransmitViewModel: sendTypingIndicator
 * queues a typing notice for the selected call, gated by the session and timer fields.
 * layoutTableColumns moves the table header views between two layouts and caches their original
 * geometry the first time it runs.
 */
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
            messageHistory,
            IntentFilter("com.garnedor.example.ACTION_RIG_ERROR")
        )

        val filter = IntentFilter().apply {
            addAction("com.garnedor.example.ACTION_DECODE")
            addAction("com.garnedor.example.ACTION_FT8_DECODED")
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            decodeReceiver,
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
        uiHandler.post(dateHelper)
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
        val views = pendingMessages.map { view.findViewById<View>(it)!! }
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

/*
 * Hosts the JS8 main screen: it keeps the dial frequency, reply and transmit state, and holds the
 * monitor, activity and transmit view models that the views read. Settings come from a private
 * SharedPreferences file through prefs(). refreshUi copies stored values into the status widgets
 * and then notifies the activity view model. All screen changes go through navigateSafely. The
 * lateinit views and view models must be set before refreshUi, openCallInfo, canTransmit or
 * insertTypedText run.
 */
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
        val nav = NavHostFragment.findNavController(this)
        // Once a first navigation has left the main screen, later calls do nothing instead of
        // navigating from another destination.
        if (nav.currentDestination?.id == R.id.mainFragment) {
            nav.navigate(actionId, args, null)
        }
    }

    /** True when idle with an empty queue; otherwise follows the "js8cfg_tx_qsy" setting. */
    @get:JvmName("canTransmit")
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
            putString("grid", row?.grid?.let { it.trim() } ?: "")
            // The report is included only when the SNR is above -50, so -12 is formatted but -50
            // gives "".
            putString("rpt_sent", row?.snr?.takeIf { it > -50 }?.let { Js8Util.formatReport(it) } ?: "")
            // A call with no recorded start time is sent as 0.
            putLong("start_ms", callStartTimes[safeCall] ?: 0L)
            putLong("freq_hz", dialFrequency + monitorVm.txOffsetHz.toLong())
            putString("message_window", messageWindow.text.toString().takeLast(8000))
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
        return PreferenceManager.getDefaultSharedPreferences(context)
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
        requireView().requireViewById<View>(R.id.buttonTromboneWide).isActivated = getBooleanPref(true, "psk_reporter")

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

/*
 * Turns the shared activity store into the three views of the main screen: the band activity table
 * keyed by audio offset, the call activity table of heard callsigns, and the message window of
 * received and sent text. refreshTables reads the preferences again on every call. It builds Row
 * objects holding display strings, sort keys, highlight colors and groups, and passes them to the
 * Js8TableView instances through setRows. For callsigns it also looks up log entries to fill in a
 * missing grid, and it computes distance and azimuth from the station's own grid. The lateinit
 * views, activityVm and timeFormat must be set before refreshTables runs.
 */
    // Rebuilds the band activity, call activity and message window from the activity store.
    fun refreshTables(){
        // Nothing is rebuilt while the fragment has no view, so hasPendingSync keeps its old
        // value.
        if(view == null) return
        hasPendingSync = false
        hasLoaded = true
        val store = activityVm.activityStore

        val prefs = prefs()

        val myCall =  (prefs.getString("callsign", "") ?: "").trim().uppercase()
        // Splits message text into words on runs of colons, '>' and spaces, so 'K1ABC: @HB' gives
        // K1ABC and @HB.
        val allRegex = "[:> ]+".toRegex()
        val myCallLong = DecodeStore.pickLongestCall(myCall)

        // Only comma-separated entries starting with @ count as groups; for example ' @net, bar'
        // gives {@NET}.
        val myGroups = (prefs.getString("my_groups", "") ?: "")
            .split(',')
            .map {
                it.trim().uppercase()
            }
            .filter { it.startsWith("@") }
            .toSet()
        // Reads the raw stored value through its string form, so a stored Boolean or the String
        // "true" both work; when true the @ALLCALL header row is left out.
        val transmitAllCallAllActivity = prefs.all["js8cfg_avoid_allcall"]?.toString()?.toBoolean() ?: false


        val eot = prefs.getString("js8cfg_eot" , "\u2662")
        // A missing or empty end-of-transmission marker falls back to the default character.
        val eotEmpty = eot.isNullOrEmpty()
        val eotMarker = if(eotEmpty)  "\u2662" else eot!!

        val mfi =prefs.getString("js8cfg_mfi" , "\u2026\u2026")

        val rxBlockList = prefs.getString("js8cfg_rx_blocklist" , "") ?: ""

        // Entries are trimmed and upper-cased, and blank ones are dropped, so 'k1abc, ,W2XYZ'
        // gives {K1ABC, W2XYZ}.
        val blockList = rxBlockList.split(',').map { it.trim().uppercase() }.filter { it.isNotEmpty() }.toSet()

        // Band Activity Table
        val now = System.currentTimeMillis()
        val showHbAcks = getBooleanPref(true, "js8cfg_show_hb_acks")

        val colorCq = getColor("js8cfg_ui_cq_bg", "#66FF66")
        val colorDirectedTarget = getColor("js8cfg_ui_directed_bg", "#FF6666")
        val colorPrimaryHighlight = getColor("js8cfg_ui_primary_bg", "#F1C40F")
        val colorSecondaryHighlight = getColor("js8cfg_ui_secondary_bg", "#FFFF66")

        val keywordPrimary = getUppercaseSetPref("js8cfg_ui_primary_words")
        val keywordSecondary = getUppercaseSetPref("js8cfg_ui_secondary_words")

        val selectedBandId = bandActivity.selectedRowId
        // The number parsed from the end of the selected row id is compared with each offset, so
        // formatBand is told which offset is selected.
        val selectedBandInt = selectedBandId?.let { ModeUtils.offsetFromRowId(it) }

        // When true, row ids also carry the first entry's time, so several entries at one offset
        // get distinct ids whenever their times differ.
        val showTxLine = getBooleanPref(true, "js8cfg_band_line_per_message")

        // Offsets are visited in ascending order, and every formatBand entry becomes one (offset,
        // detail) pair; the aging setting is read again for each offset.
        val rows =
            store.bandActivity.keys.sorted().flatMap { offset ->
                val offsetInt = offset.toInt()
                store.formatBand(
                    offsetInt,
                    now,
                    readIntSetting(0, "js8cfg_activity_aging"),
                    showHbAcks,
                    selectedBandInt != null && offsetInt == selectedBandInt,
                    eotMarker,
                    showTxLine
                ).map { detail -> offset to detail }   // (Int, DetailRange)
            }.mapNotNull { (offset, detail) ->
                val text = detail.text
                // Blank entries produce no row.
                if (text.isBlank()) return@mapNotNull null

                val words = text.uppercase().split(allRegex).filter { it.isNotEmpty() }.toSet()

                // A message is directed at us when one of its tokens is our callsign or base callsign
                val color = when {
                    // The first matching case decides, so keyword highlights win over CQ, and CQ
                    // wins over the directed-at-us color.
                    words.any { it in keywordPrimary } -> colorPrimaryHighlight
                    words.any { it in keywordSecondary } -> colorSecondaryHighlight
                    words.contains("CQ") -> colorCq
                    myCallLong.isNotEmpty() && text.uppercase().contains(myCallLong) -> {
                        // The substring test above only filters. This split on anything outside
                        // A-Z, 0-9 and '/' keeps 'K1ABCD' from matching K1ABC.
                        val isMyCall = text.uppercase().split(Regex("[^A-Z0-9/]+")).any { it == myCallLong || it == myCall }
                        if (isMyCall) colorDirectedTarget else null
                    }
                    else -> null
                }

                val snrStr = DecodeStore.formatSignedNumber(detail.last.snr)
                // Offset 1500 gives 'o1500', or 'o1500.<first utcMs>' when one line per message is
                // shown.
                val id = if(showTxLine) "o${offset}.${detail.first.utcMs}" else "o$offset"

                // Sort keys differ from the display strings: timestamp sorts on the negated time
                // and submode 4 sorts as -4, and both fields are marked descending.
                Row(
                    id = id,
                    values = mapOf(
                        "offset" to formatColumnLabel("${offset}", "Hz"),
                        "timestamp" to DecodeStore.formatElapsedTime(detail.last.utcMs, now),
                        "snr" to (if(snrStr.isEmpty()) "" else formatColumnLabel(snrStr, "dB")),
                        "tdrift" to formatColumnLabel("${(detail.last.tdrift*1000).toInt()}", "ms"),
                        "submode" to when(detail.last.submode){
                            // Codes 1, 2, 4 and 8 map to labels; any other value shows N.
                            1 /* F */-> "F"
                            2 /* E */-> "JS8 40 wpm"
                            4 /* S */-> "S"
                            8 /* I */-> "JS8 60 wpm"
                            else -> "N"
                        },
                        "message" to text
                    ),
                    sortValues = mapOf(
                        "offset" to offset,
                        "timestamp" to -detail.last.utcMs,
                        "snr" to detail.last.snr,
                        "tdrift" to detail.last.tdrift,
                        "submode" to detail.last.submode.let { if(it == 4) -4 else it }
                    ),
                    rowColor = color,
                    sortFieldsDesc = arrayOf("timestamp","submode").toSet()
                )
            }

        bandActivity.setRows(rows)


        // Update Distance Sorting
        val myGrid = StationPrefs.getGrid(prefs())
        val showMiles = getBooleanPref(false, "js8cfg_miles")

        // When column labels are shown they carry the units, so the cells leave them out
        val appPrefs = PreferenceManager.getDefaultSharedPreferences(callActivity.context)
        // Column-label preference for this table, keyed by tableKey; it defaults to shown.
        val showBuiltInLabels = appPrefs.getBoolean("js8_table_${callActivity.tableKey}_col_labels", true)

        val unit = if (showMiles) "mi" else "km"
        callActivity.renameColumn("distance", unit)

        // A call is kept when it is selected, ignored, aging is 0, or it was heard fewer than
        // callAgingMinutes ago. With 10 minutes, a call 9.9 minutes old gives 9 by integer
        // division and stays.
        val unfilteredCalls = store.callActivity.values.filter { call ->
            call.call == selectedCall ||
                    call.call in ignoredCallsigns ||
                    callAgingMinutes() == 0 || ((now - call.utcMs) / 60_000L) < callAgingMinutes()
        }

        // The header count covers only non-blank calls inside the aging window, so selected or
        // ignored calls older than that are shown but not counted.
        val safeCount = store.callActivity.values.count {
            it.call.isNotBlank() && (callAgingMinutes() == 0 || ((now - it.utcMs) / 60_000L) < callAgingMinutes())
        }

        if (safeCount > 0) {
            callActivity.renameColumn("callsign", "Callsigns ($safeCount)")
        } else {
            callActivity.renameColumn("callsign", "Callsigns")
        }

        val flaggedPin = getBooleanPref(true, "js8cfg_call_pin_flagged")

        // Header rows go first: @ALLCALL in group 1 unless it is avoided, then each own group in
        // sorted order in group 2.
        val headers = buildList {
            if(!transmitAllCallAllActivity) {
                add(Row(id = "@ALLCALL", values = mapOf("callsign" to "@ALLCALL"), group = 1))
            }

            myGroups.sorted().forEach { group ->
                val isFlagged = group in selectedCallsigns
                val flagIcon = if (isFlagged) "\u2691" else ""
                add(Row(id = group, values = mapOf(
                    "icon" to flagIcon,
                    "callsign" to group
                ), sortFieldsDesc = setOf("icon"), group = 2))
            }

        }

        val dataRows = unfilteredCalls.sortedWith(RowComparator(4)).map { call ->

            val srcPrefixCall = call.call

            val bl = srcPrefixCall in ignoredCallsigns
            // A CQ within the last five whole minutes marks the call as new; cqMs 0 means no CQ.
            val isNewMessage = call.cqMs > 0 && (now - call.cqMs) / 60_000L < 5L
            val isAckedMessage = call.ackMs > 0L

            // Blocked when either the full callsign or its base callsign is on the block list
            val isBlocked = srcPrefixCall in blockList || DecodeStore.pickLongestCall(srcPrefixCall) in blockList

            // Only one icon shows, in this priority: blocked, ignored, acked, new, then a
            // non-empty through field.
            val activityIcon = when {
                isBlocked -> "\u2715"
                bl -> "\u2691"
                isAckedMessage -> "\u2605"
                isNewMessage -> "\u260e"
                call.through.isNotEmpty() -> "\u269f"
                else -> ""
            }

            // logHit decides the check mark. logData merges the first non-empty grid, mode, name
            // and comment across all of the call's entries into one LogEntry.
            val logHit = LogStore.entriesByCall(requireContext()).containsKey(srcPrefixCall)
            val logData = if (logHit) {
                LogStore.entriesByCall(requireContext())[srcPrefixCall]?.let { list ->
                    val grid = list.map { it.grid }.firstOrNull { it.isNotEmpty() } ?: ""
                    val mode = list.map { it.mode }.firstOrNull { it.isNotEmpty() } ?: ""
                    val name = list.map { it.name }.firstOrNull { it.isNotEmpty() } ?: ""
                    val comment = list.map { it.comment }.firstOrNull { it.isNotEmpty() } ?: ""
                    LogEntry(srcPrefixCall, "", "", "", grid, mode, name, comment)
                }
            } else null

            // A call without a grid takes the one from its log entries
            if (call.grid.isEmpty() && logData?.grid?.isNotEmpty() == true) call.grid = logData!!.grid.trim()
            // The assignment above changes the call object held in the store, so later refreshes
            // see the filled grid.
            val finalGrid = call.grid

            // Ellipsoidal distance (km) and azimuth between the two grid centers
            val distAz = if (DecodeStore.gridToLatLng(myGrid) != null && DecodeStore.gridToLatLng(finalGrid) != null) {
                // Identical grid strings give zero distance and azimuth without further math.
                val myG = myGrid.trim().uppercase(); val thG = finalGrid.trim().uppercase()
                if (myG == thG) {
                    0.0 to 0.0
                } else {
                    val myP = DecodeStore.gridCenterLatLng(myG); val lat0 = myP.first.toFloat(); val lon0 = myP.second.toFloat()
                    val tP = DecodeStore.gridCenterLatLng(thG); val lat1 = tP.first.toFloat(); val lon1 = tP.second.toFloat()
                    // Centers within 0.02 degrees in both latitude and longitude also count as the
                    // same place.
                    if (abs(lat0 - lat1) < 0.02f && abs(lon0 - lon1) < 0.02f) {
                        0.0 to 0.0
                    } else {
                        // Nearly antipodal centers get a fixed distance and azimuth 0 instead of
                        // the series below. Adding 720 keeps the modulo positive: lon0 10 and lon1
                        // -170 give 900 % 360 = 180, minus 180 = 0.
                        val hack = abs(lat0 + lat1) < 0.02f && abs((lon0 - lon1 + 720.0f) % 360.0f - 180.0f) < 0.02f
                        if (hack) {
                            20400.0 to 0.0
                        } else {
                            // All of the following math runs in Float.
                            val radLat1 = lat1 * 0.017453292f
                            val deltaLon = lon1 * 0.017453292f - lon0 * 0.017453292f
                            val reducedLat0 = atan(tan(lat0 * 0.017453292f) * 0.9966099f)
                            val reducedLat1 = atan(tan(radLat1) * 0.9966099f)
                            val meanLat = (reducedLat0 + reducedLat1) / 2.0f
                            val sinMean = sin(meanLat)
                            val cosMean = cos(meanLat)
                            val halfDiff = (reducedLat1 - reducedLat0) / 2.0f
                            val sinHalfDiff = sin(halfDiff)
                            val cosHalfDiff = cos(halfDiff)
                            val sinDiffCosMean = sinHalfDiff * cosMean
                            val sinMeanCosDiff = sinMean * cosHalfDiff
                            val sinHalfLon = sin(deltaLon / 2.0f)
                            val haversine = (cosHalfDiff * cosHalfDiff - sinMean * sinMean) * (sinHalfLon * sinHalfLon) + sinHalfDiff * sinHalfDiff
                            val cosD = 1.0f - haversine * 2.0f
                            val centralAngle = acos(cosD)
                            val sinD = sin(centralAngle)
                            // t and v divide by sinD and haversine, and u divides by 1 -
                            // haversine. The same-place and antipodal checks above keep these away
                            // from zero.
                            val t = centralAngle / sinD
                            val u = sinMeanCosDiff * 2.0f * sinMeanCosDiff / (1.0f - haversine)
                            val v = sinDiffCosMean * 2.0f * sinDiffCosMean / haversine
                            val d4 = t * 4.0f * t
                            val x = u + v
                            val e = cosD * -2.0f
                            val y = u - v
                            val a = -d4 * e
                            val distKm = ((d4 * x * y + ((e * y + -2.0f * d4) * y + ((t - (a + e) / 2.0f) * x + a) * x)) * 1.7957188e-07f
                                    + (t - (t * x - y) * 0.00084751844f)) * (sinD * 6.3782065E06f) / 1000.0f
                            val tanHalfLon = tan((-((((a - t * 20.0f) * x + 32.0f * t - (d4 + 2.0f) * 2.0f * y) * 1.7957188e-07f
                                    + 0.0016950369f * t) * (y * 2.0f + (4.0f - x) * e) / 4.0f) * tan(deltaLon) + deltaLon) / 2.0f)
                            val az1 = atan2(sinHalfDiff, cosMean * tanHalfLon)
                            var finalAz = atan2(cosHalfDiff, sinMean * tanHalfLon) + 6.2831855f - az1
                            // Wraps finalAz into [0, 6.2831855) by adding or subtracting that
                            // amount until it fits.
                            while (finalAz < 0.0f || finalAz >= 6.2831855f) {
                                finalAz += if (finalAz < 0.0f) 6.2831855f else -6.2831855f
                            }
                            // The pair is (distance in km, azimuth in degrees), with the azimuth
                            // taken as 360 minus the converted angle.
                            distKm.toDouble() to (360.0f - finalAz / 0.017453292f).toDouble()
                        }
                    }
                }
            } else null

            // Short grids are only precise enough to show distances above 120 km
            val distStr = distAz?.let { (distKm, _) ->
                val gridMatch = myGrid.trim().length >= 6 && finalGrid.trim().length >= 6
                val limit = 120.0
                // With a 4-character grid on either side, 45 km shows as '<120', or '<75' in
                // miles. Grids of 6 or more characters on both sides show the real value.
                val isClamped = !gridMatch && distKm < limit
                val finalDisp = if (isClamped) limit else distKm
                val unit = if (showMiles) "mi" else "km"
                // Without built-in column labels, the unit is written into the cell text.
                val label = if (showBuiltInLabels) "" else " $unit"

                "${if (isClamped) "<" else ""}${Math.round(if (showMiles) finalDisp / 1.609344 else finalDisp)}$label"
            } ?: ""

            val azStr = distAz?.let { (_, az) ->
                val label = if (showBuiltInLabels) "" else "\u00b0"
                "${formatAzimuth(az)}$label"
            } ?: ""

            val snrStr = DecodeStore.formatSignedNumber(call.snr)
            // Calls without a distance sort with Double.MAX_VALUE and azimuth 999.0, so they come
            // after every computed value in ascending order.
            val sortValues = mapOf(
                "timestamp" to -call.utcMs,
                "snr" to call.snr,
                "offset" to call.offset,
                "ackTimestamp" to -call.ackMs,
                "submode" to call.submode.let { if(it == 4) -4 else it },
                "distance" to (distAz?.first ?: Double.MAX_VALUE),
                "azimuth" to (distAz?.second ?: 999.0)
            )

            // Use Highlight Colors
            val rowColor = when {
                // This checks the callsign itself against the keyword sets, while the band table
                // checks the words of each message.
                srcPrefixCall in keywordPrimary -> colorPrimaryHighlight
                srcPrefixCall in keywordSecondary -> colorSecondaryHighlight
                isNewMessage -> colorCq
                else -> null
            }

            // The blocked icon is the only one drawn in red. Ignored calls are pinned and, with
            // flaggedPin, go to group 3, which is sorted again with RowComparator(5).
            Row(
                id = srcPrefixCall,
                values = mapOf(
                    "icon" to activityIcon,
                    "callsign" to call.call,
                    "timestamp" to DecodeStore.formatElapsedTime(call.utcMs, now),
                    "snr" to (if(snrStr.isEmpty()) "" else formatColumnLabel(snrStr, "dB")),
                    "offset" to formatColumnLabel(call.offset.toString(), "Hz"),
                    "tdrift" to formatColumnLabel("${(call.tdrift*1000).toInt()}", "ms"),
                    "submode" to when(call.submode){
                        1 /* F */-> "F"
                        2 /* E */-> "JS8 40 wpm"
                        4 /* S */-> "S"
                        8 /* I */-> "JS8 60 wpm"
                        else -> "N"
                    },
                    "grid" to call.grid.take(4),
                    "distance" to distStr,
                    "azimuth" to azStr,
                    "log" to if (logHit) "\u2713" else "",
                    "logName" to (logData?.name ?: ""),
                    "logComment" to (logData?.comment ?: "")
                ),
                sortValues = sortValues,
                pinned = bl,
                rowColor = rowColor,
                cellStyles = if (activityIcon == "\u2715") mapOf("icon" to Color.RED) else mapOf(),
                sortFieldsDesc = setOf("icon","timestamp","submode","log"),
                group = if (bl && flaggedPin) 3 else 0
            )
        }

        // CALL ACTIVITY
        callActivity.setRows((
                headers +
                        (if(flaggedPin) dataRows.sortedWith(RowComparator(5)) else dataRows)
                ))


        // Message Window
        val wFg =  getColor("js8cfg_ui_rx_fg", "#000000")
        // Local lines use the tx color and received lines use the rx color.
        val rFg =   getColor("js8cfg_ui_tx_fg", "#FF0000")

        // Each message becomes one line: the time text, an optional '(cycle) - ', then the text
        // with trailing whitespace removed. The color, size and bold spans cover the whole line.
        val builder = android.text.SpannableStringBuilder()
        store.rxMessages.forEach { msg ->
            if (builder.isNotEmpty()) builder.append('\n')
            val start = builder.length
            // substring(12) drops the first twelve characters of timeFormat's output, so the
            // format must produce at least that many.
            builder.append(timeFormat.format(Date(msg.timeMillis)).substring(12)).append(" - ")
            val cyc = msg.cycle
            // Cycle -1 means no cycle prefix, and such lines are also drawn bold.
            if (cyc != -1) builder.append("($cyc) - ")
            val payloadStart = builder.length
            builder.append(msg.text.toString().trimEnd())
            val color = if (msg.isLocal) rFg else wFg
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, 0)
            if (msg.isLocal && scaleFactor != 1.0f) builder.setSpan(RelativeSizeSpan(scaleFactor), start, builder.length, 0)
            if (cyc == -1) builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, 0)
            // palette is an inclusive range inside the payload that is made bold. It is applied
            // only when its end is before the line end: with a payload of 10, 2..9 is bolded but
            // 2..10 is skipped.
            msg.palette?.let { p -> if (payloadStart + p.last < builder.length) builder.setSpan(StyleSpan(Typeface.BOLD), payloadStart + p.first, payloadStart + p.last + 1, 0) }
        }

        msg@ run {
            // The signature holds both colors, the scale and the plain text; spans are not part of
            // it.
            val currentState = "$wFg/$rFg/$scaleFactor/$builder"
            if (currentState == lastMessage) return@run
            lastMessage = currentState
            messageWindow.text = builder
            (messageWindow.text as? Spannable)?.let { android.text.Selection.removeSelection(it) }
            // The listener scrolls to the bottom before drawing and returns true so the draw goes
            // ahead.
            messageWindow.viewTreeObserver.addOnPreDrawListener(object : android.view.ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    messageWindow.viewTreeObserver.removeOnPreDrawListener(this)
                    messageWindow.smoothScrollToBottom()
                    return true
                }
            })
        }
    }

/*
 * Drives the main JS8 screen: it keeps the compose buttons, the callsign, config, CQ and heartbeat
 * labels, and the dial and band displays in step with preferences and with the monitor, transmit
 * and activity view models. Most helpers read shared fields such as selectedCall, typingBox and
 * dialFrequency, and write straight into views looked up from the fragment's root view. Text
 * insertion feeds the typing box and can go on to sendMessage() when automatic directed transmit
 * is enabled. applyDialState also swaps the activity call store between per-band snapshots when
 * the dial moves to a different band. The message menu hands click behaviour back through a map
 * from item ID to action that the caller supplies.
 */
    // ============================================================================================
    // HELPER - UPDATE LEFT SIDE MENU
    // ============================================================================================
    fun updateComposeState() {
        val root = view ?: return

        // A session exists whenever a call is selected; it gates the reply, QSO, session and
        // directed buttons.
        val hasSession = selectedCall != null
        val swlEnabled = isSwlEnabled()
        // Counts as transmitting when a status feed value is present, or when the current message
        // is not marked as transmitting and either a message is queued or the transmit model is
        // active.
        val isTx = activityVm.statusFeed.value != null ||
                (transmitVm.currentMessage?.isTransmitting != true &&
                        (transmitVm.currentMessage != null || transmitVm.active))

        val idsToHideInSwl = listOf(
            R.id.button_reply,
            R.id.button_qso,
            R.id.button_session,
        )
        // These three rows need a selected session and no transmission; the SWL flag is passed
        // along with that condition.
        for (id in idsToHideInSwl) {
            root.setRowVisible(swlEnabled, id,(hasSession && !isTx))
        }

        // My Info and My Status rows only qualify when their stored text is non-blank and nothing
        // is transmitting.
        val isMyInfo = !isTx && getPrefs().getString("my_info", "").orEmpty().isNotBlank()
        root.setRowVisible(swlEnabled, R.id.button_my_info,isMyInfo)

        val isMyStatus = !isTx && getPrefs().getString("my_status", "").orEmpty().isNotBlank()
        root.setRowVisible(swlEnabled, R.id.button_my_status,isMyStatus)

        root.setRowVisible(swlEnabled, R.id.button_hb_help,!isTx)
        root.setRowVisible(swlEnabled, R.id.button_hb,!isTx)
        root.setRowVisible(swlEnabled, R.id.button_cq,!isTx)

        root.findViewById<View>(R.id.button_directed)?.isEnabled = (hasSession && !isTx)
        // Send needs no transmission, text in the box, and TX enabled in settings, which defaults
        // to true.
        val isTypingBoxHidden = !isTx && !typingBox.text.isBlank() &&
                readBoolSetting(true, "js8cfg_tx_enabled")
        root.setRowVisible(swlEnabled, R.id.button_send, isTypingBoxHidden)

        val sessionCall = selectedCall
        // Uses the long "Directed to CALL" label only if it fits between the paddings; before
        // layout the width is 0, so the short label is used.
        root.findViewById<TextView>(R.id.button_session)?.let { tv ->
            val fullText = if (sessionCall != null) "Directed to $sessionCall" else "Directed"
            val fullWidth = tv.paint.measureText(fullText)
            val available = tv.width - tv.paddingLeft - tv.paddingRight
            tv.text = if (fullWidth <= available) fullText else "Directed"
        }

        updateStatusLabel(System.currentTimeMillis())

        // The hint names the session call so the user can see where the text will be directed.
        typingBox.hint = if (sessionCall != null)
            "TYPE YOUR OUTGOING DIRECTED MESSAGE TO $sessionCall HERE."
        else
            "TYPE YOUR OUTGOING MESSAGES HERE."
    }

    // ============================================================================================
    // HELPER - UPDATE CALLSIGN
    // ============================================================================================
    fun updateCallsignLabel() {
        val prefs = getPrefs()
        val current = prefs.getString("callsign", "") ?: ""
        // The grid is appended only when the dynamic-info setting is on and the dynamic grid is
        // non-empty, giving "CALL - GRID".
        val dynamicGrid = Js8Prefs.dynamicInfo(prefs)
        val applyGridToCallsign = prefs.getBoolean("js8cfg_api_dynamic_info", false)
                && dynamicGrid.isNotEmpty()
        val next = if (applyGridToCallsign) "$current - $dynamicGrid" else current
        // Writes only on change to avoid needless text updates and relayouts.
        if (callsign.text.toString() != next) callsign.text = next
        gridView.text = prefs.getString("grid", "")
    }

    // ============================================================================================
    // HELPER - REPLY TO CALLS
    // ============================================================================================
    fun replyToCall(fromCall: String, text: String) {
        val key = getPrefs().getString("js8cfg_reply_message", "HW CPY?")
        // The stored value is a key, resolved through getPreference into the template text.
        val template = getPreference(key.orEmpty())
        val msg = "$fromCall $template"
        // Always replaces the box content; it tries an immediate send only when the text has no
        // trailing space, no "[" placeholder and no " QUERY", and differs from the plain "call +
        // template" reply.
        insertMessageText(text, !text.endsWith(" ") && !text.contains('[') && !text.contains(" QUERY") && text != msg, true)
    }

    // ============================================================================================
    // HELPER - UPDATE CONFIG
    // ============================================================================================
    fun updateConfigLabel() {
        // Returns quietly if the view or filter label is absent, or if the label's parent is not a
        // ViewGroup.
        val anchor = view?.findViewById<TextView?>(R.id.filterLabel) ?: return
        val row = (anchor.parent as? android.view.ViewGroup) ?: return
        val config = requireContext()
            .getSharedPreferences("js8_configurations", android.content.Context.MODE_PRIVATE)
            .getString("current", "Default") ?: "Default"
        // Place the config label immediately before the filter label (filterLabel) unless 'Default'.
        val existing = row.findViewWithTag<TextView>("js8_config_label")
        if (config != "Default") {
            // The tag lets later calls find and reuse this label instead of adding another copy.
            val tv = existing ?: TextView(anchor.context).also { t ->
                t.tag = "js8_config_label"
                t.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, anchor.textSize)
                t.typeface = anchor.typeface
                t.setTextColor(anchor.currentTextColor)
                t.gravity = anchor.gravity
                // Minimum width of 80 dp; at density 2.0 that is 160 px.
                t.minimumWidth = (80 * t.resources.displayMetrics.density).toInt()
                // Mirror the filter label's background
                t.background = anchor.background?.constantState?.newDrawable()
                t.setPadding(anchor.paddingLeft, anchor.paddingTop,
                    anchor.paddingRight, anchor.paddingBottom)
                t.setSingleLine(true)
                // Inserting at the anchor's index pushes the anchor right, so the config label
                // sits just before it. Both casts require the anchor's layout params to be
                // MarginLayoutParams.
                row.addView(t, row.indexOfChild(anchor), LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (anchor.layoutParams as ViewGroup.MarginLayoutParams).height
                ).also { lp -> lp.marginStart = (anchor.layoutParams as ViewGroup.MarginLayoutParams).marginStart })
            }
            tv.text = config
        } else if (existing != null) {
            // With the "Default" config the label is removed, so it only appears for named
            // configurations.
            row.removeView(existing)
        }
    }

    // ============================================================================================
    // HELPER - INSERT MESSAGE
    // ============================================================================================
    fun insertMessageText(text: String, tryTransmitDirected: Boolean, replace: Boolean) {
        // No edits while a status feed value is present, which is the same condition that marks
        // transmission in updateComposeState.
        if (activityVm.statusFeed.value != null) return

        cqIntervalCount++
        try {
            if (replace) typingBox.setText("")
            var start = typingBox.selectionStart
            var end = typingBox.selectionEnd
            // Selection indexes are -1 when the box has no selection, so they are clamped to 0.
            if (start < 0) start = 0
            if (end < 0) end = 0

            // min and max allow a selection made backwards; the selected text is replaced by the
            // insert.
            typingBox.text.delete(min(start, end), max(start, end))

            start = typingBox.selectionStart
            if (start < 0) start = 0

            var prefix = ""
            // Adds a space when the text before the cursor does not end in whitespace: with
            // "HELLO" and the cursor at 5, inserting "WORLD" gives "HELLO WORLD".
            if (start > 0) {
                val previousChar = typingBox.text[start - 1]
                if (!previousChar.isWhitespace()) {
                    prefix = " "
                }
            }

            typingBox.text.insert(start, "$prefix$text")
        } finally {
            cqIntervalCount--
        }
        // From here on, text is the whole box content, not the inserted parameter.
        val text = typingBox.text.toString()
        val newPos = text.indexOf('[')
        // After a replace, selects the first "[...]" placeholder including both brackets, so
        // typing overwrites it; for "CALL [MSG]" the selection covers "[MSG]".
        if (replace && newPos >= 0 && text.indexOf(']', newPos) > newPos) {
            typingBox.setSelection(
                newPos, text.indexOf(
                    ']',
                    newPos
                ) + 1
            )
        }
        // Automatic send needs the caller's flag, the directed-transmit setting (default true),
        // and no "[" left anywhere in the box.
        if (tryTransmitDirected && readBoolSetting(
                true,
                "js8cfg_transmit_directed"
            ) && !text.contains('[')
        ) {
            sendMessage()
        }
    }

    // ============================================================================================
    // HELPER - UPDATE CQ LABEL
    // ============================================================================================
    fun updateCqLabel(now: Long) {
        val cqButton = view?.findViewById<TextView?>(R.id.button_cq) ?: return
        val suffix: String = if (FragmentRegistry.cqTimerOn) {
            // Countdown in whole seconds: 12,400 ms left rounds to 12, and 400 ms rounds to 0,
            // which shows "now".
            val secs = Math.round((FragmentRegistry.nextCqAt - now) / 1000.0)
            // A zero or unset next time also shows "now".
            if (FragmentRegistry.nextCqAt > 0 && secs > 0) secs.toString() else "now"
        } else "CQ"
        // The wide layout shows "CQ (12)"; the compact layout shows just "12" or "now".
        val text = if (FragmentRegistry.cqTimerOn && !isCompactLayout()) "CQ ($suffix)" else suffix
        if (cqButton.text.toString() != text) cqButton.text = text
        // Activated state marks the CQ repeat as running.
        cqButton.isActivated = FragmentRegistry.cqTimerOn
    }

    // ============================================================================================
    // HELPER - BUILD MESSAGE MENU
    // ============================================================================================
    fun buildMessageMenu(menu: Menu, dst: String?, handlers: HashMap<Int, () -> Unit>) {
        // Item IDs share one handler map: saved messages use 1000+i, edit 999, save 998, pending
        // actions 4000+i, and directed commands 2000+i.
        val templates = loadSavedMessages()

        // Saved messages submenu
        menu.addSubMenu(3, 20, 20, "Saved Messages...").also { sub ->
            templates.forEachIndexed { i, message ->
                val id = 1_000 + i
                sub.add(Menu.NONE, id, i, getPreference(message))
                // The template is resolved again on click and replaces the box content without
                // sending.
                handlers[id] = { insertMessageText(getPreference(message), false, true) }
            }
            val editId = 999
            sub.add(Menu.NONE, editId, templates.size, "Edit Saved Messages")
            handlers[editId] = { startActivity(Intent(requireContext(), EditInputActivity::class.java)) }
            // "Save" with non-empty check
            val saveId = 998
            val hasText = !typingBox.text.isBlank()

            // The save item is shown disabled when the box is blank, though its handler is still
            // registered.
            sub.add(Menu.NONE, saveId, templates.size + 1, "Save Current Message").isEnabled = hasText
            handlers[saveId] = {
                saveMessageDraft()
            }
            // Pending actions
            pendingActions.forEachIndexed { i, (title, _) ->
                val id = 4_000 + i
                sub.add(Menu.NONE, id, templates.size + 2 + i, title)
                // Looks up the pending action by index when clicked, not when the menu is built.
                handlers[id] = { onQuickMessageClick(i); updateUi() }
            }

        }

        // "Directed to ..."
        menu.addSubMenu(3, 21, 21, "Directed to ${dst ?: ""}...").also { sub ->
            sub.item.isEnabled = dst != null
            MenuCompat.setGroupDividerEnabled(sub, true)

            // Without a destination the directed submenu stays empty and disabled.
            if (dst != null) {
                buildDirectedMessages(dst).forEachIndexed { i, (label, cmd) ->
                    val id = 2_000 + i
                    // The group ID for each directed item comes from intervalBucket(i).
                    val dupId = intervalBucket(i)
                    sub.add(dupId, id, i, label).also {
                        // Each command is enabled only if isCommandAllowed accepts it for this
                        // destination.
                        it.isEnabled = isCommandAllowed(dst, cmd)
                    }
                    handlers[id] = {
                        replyToCall(dst, cmd)
                        updateUi()
                    }
                }
            }
        }
    }

    // ============================================================================================
    // HELPER - APPLY DIAL
    // ============================================================================================
    fun applyDialState() {
        // Dial/MHz label
        dialLabel?.text = formatDialFrequency(dialFrequency)
        ruler.setDialHz(dialFrequency)
        view?.findViewById<Js8MapView>(R.id.mapView)?.setDialHz(dialFrequency)

        // Waterfall header text
        waterfall.setBandText(BandNames.formatFrequency(dialFrequency))
        // The left band label is shown only in portrait orientation.
        val isportrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        var band = isportrait
        view?.findViewById<TextView>(R.id.leftBandLabel)?.let { tv ->
            val bandText = BandNames.bandName(dialFrequency)
            if (!band || bandText == null) { tv.visibility = View.GONE } else {
                if (tv.text.toString() != bandText) tv.text = bandText
                (tv.layoutParams as ViewGroup.MarginLayoutParams).marginStart = (tv.textSize * 1.8f).toInt()
                tv.visibility = View.VISIBLE
            }
        }
        view?.findViewById<TextView>(R.id.leftQuadrant)?.let { tv ->
            (tv.layoutParams as ViewGroup.MarginLayoutParams).marginStart = (tv.textSize * 1.8f).toInt()
            tv.visibility = if (band) View.VISIBLE else View.GONE
        }
        // Reset so that from here band is true only when a real band switch happens below.
        band = false

        view?.findViewById<TextView>(R.id.leftLabel)?.text = BandNames.formatFrequency(dialFrequency)

        val dresult = monitorVm.offsetHz().toLong()
        // Shows the dial frequency plus the audio offset: 14,078,000 Hz plus 1,500 Hz gives
        // 14,079,500 Hz.
        statusFreq.text = "Freq: ${formatDialFrequency(dialFrequency + dresult)}"

        // SWITCH BAND
        val newBand = BandNames.formatFrequency(dialFrequency)
        if (newBand != activityVm.currentBand) {
            // On the first call the current band is empty, so no snapshot is taken and the band
            // name is just recorded.
            band = activityVm.currentBand.isNotEmpty()
            if (band) {
                // Save the state of the old band, then restore the new band's saved state
                val snapshots = activityVm.bandSnapshots
                val store = activityVm.callStore
                val json = store.toJson().toString()
                // Saves the old band's calls, index and details under the old band name before the
                // store is cleared.
                snapshots[activityVm.currentBand] = BandSnapshot(json, store.index.toMap(), store.details.toMap())
                store.clear()
                store.clearIndex()
                store.clearDetails()
                // The new band's saved state is restored if one exists; otherwise the store stays
                // empty.
                val saved = snapshots[newBand]
                if (saved != null) {
                    store.load(JSONObject(saved.json))
                    store.index.putAll(saved.index)
                    store.details.putAll(saved.details)
                }
                activityVm.refresh()
            }
            activityVm.currentBand = newBand
        }

        // After a real band switch the selection, typed text and pending text are dropped, since
        // they belonged to the old band.
        if (band) {
            activityVm.bandChanged = true
            activityVm.selectedItem.value = null
            typingBox.text.clear()
            activityVm.pendingText = ""
        }
    }

    // ============================================================================================
    // HELPER - CALL AGING
    // ============================================================================================
    fun getCallsignAging(): Int {
        // Aging value from settings, 0 when unset.
        return readIntSetting(default = 0, key = "js8cfg_callsign_aging")
    }

    // ============================================================================================
    // HELPER - UPDATE HEARTBEAT LABEL
    // ============================================================================================
    fun updateHeartbeatLabel(now: Long) {
        val hbButton = view?.findViewById<TextView?>(R.id.button_hb) ?: return
        // Not updated while hidden; updateComposeState hides it during transmission.
        if (hbButton.visibility != View.VISIBLE) {
            return
        }
        shouldAutoReply()
        // Same countdown as the CQ label, but the text never grows beyond the suffix.
        val suffix = if (FragmentRegistry.hbTimerOn) {
            val secs = Math.round((FragmentRegistry.nextHbAt - now) / 1000.0)
            if (FragmentRegistry.nextHbAt > 0 && secs > 0) secs.toString() else "now"
        } else "HB"
        val label = suffix
        if (hbButton.text.toString() != label) hbButton.text = label
        hbButton.isActivated = FragmentRegistry.hbTimerOn
    }

    // ============================================================================================
    // HELPER - APPLY FULL SCREEN
    // ============================================================================================
    fun applyFullscreen() {
        val window = requireActivity().window
        val decorView = window.decorView
        // The wrapper built around the decor view is chosen by API level: R and newer passes the
        // window's insets controller and sets its g field to the window, while O and newer and
        // older levels each use a different constructor that takes the window.
        val controller = WindowCompat.getInsetsController(window, decorView)
        // The fullscreen setting defaults to false and selects which controller calls are made.
        if (readBoolSetting(false, "js8cfg_fullscreen")) {
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            controller.show(7)
        }
    }

/*
 * Runs the main JS8 screen: it turns preferences into labels, visibility, pane widths and the
 * cycle period, and sends TX offset changes to the view models, waterfall, preferences and engine
 * service. Changes to typing or selection flow through onTypingChanged, which updates the
 * navigation destination, pauses or resumes the heartbeat and CQ timers, refreshes the macro
 * last-decode and schedules a delayed decode refresh. selectedCall, filterText, pausedByHeartbeat
 * and progress.period are shared between methods. applySubmodeUi must set progress.period before
 * updateStatusLabel uses it, and refreshTxState always finishes by calling onTypingChanged.
 */
    @SuppressLint("SetTextI18n")
    fun updateModeLabel() {
        val v = view ?: return
        val text = v.findViewById<TextView>(R.id.mode_label) ?: return

        val mode = submodeFromPref(getPrefs().getInt("tx_submode", 0))
        var modeStr = when (mode) {
            4 -> "SLOW"
            1 -> "FAST"
            2 -> "JS8 40"
            8 -> "JS8 60"
            else -> "NORMAL"
        }

        if (getBooleanPref(true, "js8cfg_multi")) {
            modeStr += "+MULTI"
        }

        if (getBooleanPref(false, "autoreply_enabled")) {
            val confirm = getBooleanPref(true, "js8cfg_autoreply_confirmation")
            modeStr += if (confirm) "+AUTO+CONF" else "+AUTO"
        }

        if (isHeartbeatEnabled()) {
             val shouldAck = shouldAutoReply()
             modeStr += if (shouldAck) "+HB+ACK" else "+HB"
        }

        val fullText = modeStr
        if (text.text.toString() != fullText) {
            text.text = fullText
        }
    }

    /**
     * Order matters: the view model must hold the new value before updateOffsetLabel reads
     * monitorVm.txOffsetHz. The stored preference is truncated to an integer string (1234.7
     * becomes "1234"), while the service intent carries the full float.
     */
    fun setTxOffsetHz(hz: Float) {
        monitorVm.setTxOffsetHz(hz)
        transmitVm.frequencyData.value = hz
        waterfall.setTxOffsetHz(hz)
        getPrefs().edit().putString("js8cfg_tx_offset", hz.toInt().toString()).apply()
        updateOffsetLabel()
        persistSession()

        val ctx = requireContext()
        val intent = Intent(requireContext(), JS8EngineService::class.java).apply {
            action = "com.garnedor.example.ACTION_SET_TX_OFFSET"
            putExtra("tx_offset_hz", hz)
        }
        ctx.startService(intent)
    }

    @SuppressLint("SetTextI18n")
    fun updateOffsetLabel() {
        val offsetText = view?.findViewById<TextView>(R.id.offset_text) ?: return
        offsetText.text = "Offset: ${monitorVm.txOffsetHz.toInt()} Hz"
        view?.findViewById<Js8KnobView>(R.id.tx_offset_knob)?.value = monitorVm.txOffsetHz.toInt()
    }

    fun applyControlVisibility() {
        val v = view ?: return
        val prefs = getPrefs()
        // Only the default layout carries these controls.
        if (v.findViewById<View>(R.id.alt_layout_root) != null) return

        // Preference mode indices select control groups; index 0 governs both the sync controls
        // and the CQ button, and tx_controls stays shown while either the RX or TX pane is.
        val showRx = isModeEnabled(prefs, 1)
        val showTx = isModeEnabled(prefs, 2)
        setViewVisible(v, R.id.sync_controls, isModeEnabled(prefs, 0))
        setViewVisible(v, R.id.cq_btn, isModeEnabled(prefs, 0))
        setViewVisible(v, R.id.toggle_rx, showRx)
        setViewVisible(v, R.id.toggle_tx, showTx)
        setViewVisible(v, R.id.tx_controls, showRx || showTx)

        val txControls = v.findViewById<LinearLayout>(R.id.tx_controls)
        if (txControls != null) {
            // Separators between panes are shown only when both neighbours are visible.
            val train = (1 until txControls.childCount).map { txControls.getChildAt(it) }
            for (ctrl in train.filterNot { it is LinearLayout || it is Js8TableView }) {
                val childIndex = txControls.indexOfChild(ctrl)
                val prevVisible = txControls.getChildAt(childIndex - 1).visibility == View.VISIBLE
                ctrl.visibility = if (prevVisible &&
                    txControls.getChildAt(childIndex + 1).visibility == View.VISIBLE
                ) View.VISIBLE else View.GONE
            }
            // The TX pane gets a fixed width next to the RX pane, or fills the row alone.
            run {
                val txShell = txControls.findViewById<View>(R.id.toggle_tx)!!
                val txShellLp = txShell.layoutParams as? LinearLayout.LayoutParams ?: return@run
                // When the RX overlay container is present, the TX pane widths are left as the
                // layout defines them.
                if (txControls.findViewById<View>(R.id.rx_overlay_container) != null) return@run
                txShellLp.width = if (showRx) {
                    val density = resources.displayMetrics.density
                    // The split is stored in dp; a missing or non-positive value falls back to 130
                    // dp, which at density 2.0 gives 260 px.
                    val split = prefs.getFloat("js8cfg_up_split_call", -1.0f).takeIf { it > 0f }
                    ((split ?: 130f) * density).roundToInt()
                } else {
                    // Width 0 with weight 1 makes the TX pane fill the row when RX is hidden.
                    0
                }
                txShellLp.weight = if (!showRx) 1f else 0f
                txShell.layoutParams = txShellLp
            }
        }

        setViewVisible(v, R.id.quick_controls, isModeEnabled(prefs, 3))

        contentView?.let { cv ->
            cv.visibility = if (isModeEnabled(prefs, 3)) View.VISIBLE else View.GONE
            val lp = cv.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                // The content view gets an 8 dp end margin only while the offset knob group (index
                // 4) is hidden.
                lp.marginEnd = if (!isModeEnabled(prefs, 4)) (8 * resources.displayMetrics.density).toInt() else 0
                cv.layoutParams = lp
            }
        }

        setViewVisible(v, R.id.lbl_tx_offset, isModeEnabled(prefs, 4))
        setViewVisible(v, R.id.tx_offset_knob, isModeEnabled(prefs, 4))

        setViewVisible(v, R.id.btn_toggle_inbox, isModeEnabled(prefs, 5))
        setViewVisible(v, R.id.msg_view_container, isModeEnabled(prefs, 5))
    }

    fun onTypingChanged() {
        val text = typingBox.text
        val prefs = getPrefs()
        TextHighlighter.applyHighlights(text, prefs, selectedCall)

        val destination = selectedCall
        // The station state is published only when the destination actually changes.
        if (NavHelper.destinationCall != destination) {
            NavHelper.destinationCall = destination
            StationEvents.publishState()
        }

        if (selectedCall != filterText) {
            filterText = selectedCall
            // Heartbeats pause while a station is selected and resume once it is cleared.
            if (selectedCall == null) {
                if (pausedByHeartbeat) {
                    pausedByHeartbeat = false
                    setHeartbeatTimerOn(true)
                }
            } else if (getBooleanPref(true, "js8cfg_heartbeat_qso_pause")) {
                if (FragmentRegistry.hbTimerOn) {
                    setHeartbeatTimerOn(false)
                    pausedByHeartbeat = true
                }
                if (FragmentRegistry.cqTimerOn) {
                    setCqTimerOn(false)
                }
            }
        }

        val call = selectedCall?.let { activityVm.activityStore.calls[it] }
        // Null when no call is selected or the selected call has no activity store entry.
        MacroExpander.lastDecode = call?.let { c -> LastDecode(selectedCall ?: "", c.snr, c.dt) }
        selectedCall?.let {
            // Records when a call was first selected; the companion map keeps it across fragment
            // instances, and nothing here removes entries.
            if (!callStartTimes.containsKey(it)) {
                callStartTimes[it] = System.currentTimeMillis()
            }
        }
        // Remove-then-post debounces the refresh: several calls within 100 ms produce one run.
        uiHandler.removeCallbacks(decodeRunnable)
        uiHandler.postDelayed(decodeRunnable, 100)

        sendTypingIndicator(System.currentTimeMillis())

        updateModeLabel()
        refreshSelectionLabels()
    }

    fun updateStatusLabel(time: Long) {
        val v = view ?: return
        val status = v.findViewById<TextView>(R.id.status_label) ?: return
        val period = progress.period
        // slot is the second within the current cycle. With period 15 and time 1_000_037_000 ms,
        // that is 1_000_037 % 15 = 2. With selected row 0 the countdown is 1*15 - 3%15 = 12.
        val slot = (((time / 1000) % period).toInt())
        val selected = activityVm.selectedRow
        val isTuning = v.findViewById<View>(R.id.toggle_tune)?.isActivated == true

        // Checked in priority order: tuning, then transmitting, then a queued or active message,
        // then pending send cycles.
        val label = when {
            isTuning -> "Tuning"
            transmitVm.state.value == TxState.TRANSMITTING -> {
                 if (selected >= 0) {
                     formatCountdown((selected + 1) * period - (slot + 1) % period, "Sending")
                 } else "Sending"
            }
            transmitVm.currentMessage != null || transmitVm.active -> {
                if (selected >= 0) {
                    formatCountdown((selected + 1) * period - (slot + 1) % period, "Ready")
                } else {
                    val retry = activityVm.retryCount
                    // With no selected row, the countdown spans the retry cycles, for example 2
                    // retries * 15 s = 30.
                    if (retry > 0) formatCountdown(retry * period, "Ready") else "Ready"
                }
            }
            pendingSendCycles > 0 -> {
                 formatCountdown(pendingSendCycles * period, "Send")
            }
            else -> "Send"
        }

        val width = status.width
        // Width is 0 before layout, so the full label is kept because nothing can be measured yet.
        val printLabel = if (width == 0) label else {
             val textWidth = status.paint.measureText(label)
             val availableWidth = width - status.paddingLeft - status.paddingRight
             // Drop the countdown when the label does not fit.
             if (!(textWidth <= availableWidth)) {
                 // Keeps only the text before the first " (", dropping a parenthesised suffix.
                 label.substringBefore(" (")
             } else label
        }

        if (status.text.toString() != printLabel) {
            status.text = printLabel
        }
    }

    fun applySubmodeUi() {
        val mode = submodeFromPref(getPrefs().getInt("tx_submode", 0))
        waterfall.setBandwidthHz(JS8_getBandwidth(mode))
        offsetVm?.let { vm ->
            val guardHz = when (mode) {
                1 -> 16
                2 -> 32
                8 -> 50
                else -> 10
            }
            // The filter must cover the signal bandwidth plus a guard on both sides.
            val minBwHz = guardHz * 2 + JS8_getBandwidth(mode).toInt()
            vm.minWidthHz = minBwHz
            vm.widthKnob?.setMinimum(minBwHz)
            vm.setFilterWidth(kotlin.math.max(vm.filterWidthHz, minBwHz))
        }
        view?.findViewById<TextView>(R.id.submode_label)?.text = when (mode) {
            4 -> "JS8 Slow"
            1 -> "JS8 Fast"
            2 -> "JS8 40 wpm"
            8 -> "JS8 60 wpm"
            else -> "JS8 Normal"
        }
        // Cycle length in seconds per submode; updateStatusLabel divides milliseconds by 1000
        // before taking the remainder by this value, and the waterfall receives the same period.
        progress.period = when (mode) {
            4 -> 30
            1 -> 10
            2 -> 6
            8 -> 4
            else -> 15
        }
        waterfall.setCyclePeriod(progress.period)
        // The decode refresh is rescheduled because the period it depends on may have changed.
        uiHandler.removeCallbacks(decodeRunnable)
        uiHandler.postDelayed(decodeRunnable, 100)
        
        // Heartbeat visibility
        view?.findViewById<View>(R.id.toggle_heartbeat)?.let { hb ->
            val enabled = isHeartbeatEnabled()
            val wasVisible = hb.visibility == View.VISIBLE
            hb.visibility = if (enabled) View.VISIBLE else View.GONE

            // Column layout, weights and text sizing are redone only when the heartbeat toggle's
            // visibility actually flips.
            if (wasVisible != enabled) {
                layoutTableColumns(enabled)

                if (isViewMissing()) {
                    view?.let { root ->
                        val specs = listOf(
                            R.id.toggle_heartbeat to 0.8f,
                            R.id.bandwidth_group to 0.8f,
                            R.id.top_row_center to 1.0f,
                            R.id.top_row_right to 0.8f,
                            R.id.top_row_end to 0.8f,
                            R.id.mode_group to 1.2f
                        )
                        specs.forEach { (id, weight) ->
                             val v = root.findViewById<View>(id)!!
                             // A hard cast: every id in specs must exist and carry LinearLayout
                             // params. The weights apply when the heartbeat is shown; otherwise
                             // each view gets weight 1.
                             val lp = v.layoutParams as LinearLayout.LayoutParams
                             lp.weight = if (enabled) weight else 1f
                             v.layoutParams = lp
                        }
                    }
                }

                // Shrink the mode label text to fit while the heartbeat button takes room.
                if (view?.findViewById<View>(R.id.call_label) != null) {
                    view?.findViewById<TextView>(R.id.mode_group)?.let { condLabel ->
                        if (baseTextSize == 0f) baseTextSize = condLabel.textSize
                        if (enabled) {
                            condLabel.maxLines = 1
                            // For a 40 px base, text auto-sizes between 24 and 40 px in 1 px
                            // steps; the minimum is never below 1.
                            val minSize = (baseTextSize * 0.6f).toInt().coerceAtLeast(1)
                            val maxSize = baseTextSize.toInt()
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                condLabel, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX
                            )
                        } else {
                            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                                condLabel, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                            )
                            condLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize)
                        }
                    }
                }
            }
            // Runs whenever the heartbeat toggle exists, even if its visibility did not change.
            markHeartbeatTimer(System.currentTimeMillis())
        }

        updateModeLabel()
    }

    fun refreshTxState() {
        val v = view ?: return
        // The lock disables the listed controls and the TX button. Each listed id must exist,
        // since its result is dereferenced directly.
        val lock = isSwlEnabled()

        listOf(
            R.id.bandwidth_group,
            R.id.mode_group,
            R.id.toggle_band,
            R.id.toggle_tune,
            R.id.toggle_heartbeat
        ).forEach { id -> v.findViewById<View>(id)!!.isEnabled = !lock }

        refreshSelectionLabels()
        btnTx.isEnabled = !lock
        // The TX button is activated only when the lock is off and the TX preference (default
        // true) is set.
        btnTx.isActivated = !lock && getBooleanPref(true, "js8cfg_tx_enabled")

        // Recompute the typing-driven state through the regular text-change path.
        onTypingChanged()
    }

    fun saveMessages() {
        val editor = getPrefs().edit()
        val savedMessages = loadSavedMessages()
        val newMsg = typingBox.text.toString().trim()
        // The trimmed text is appended, duplicates included. A blank entry is written but dropped
        // on the next load, because loadSavedMessages filters blank lines.
        val updated = savedMessages + newMsg
        editor.putString("js8cfg_saved_messages", updated.joinToString("\n")).apply()
    }

    fun loadSavedMessages(): ArrayList<String> {
        // When the preference is absent, the list is the single entry "TNX 73 GL".
        val raw = getPrefs().getString("js8cfg_saved_messages", "TNX 73 GL") ?: ""
        return raw.split('\n').filterTo(ArrayList()) { it.isNotBlank() }
    }

    fun onQuickMessageClick(index: Int) {
        // index must fall within pendingActions, or the lookup throws.
        val id = pendingActions[index].second
        if (id == "grid") {
            // The grid is trimmed and upper-cased with the US locale before validation, so the
            // transmitted text uses that normalised form.
            val grid = (getPrefs().getString("grid", "") ?: "").trim().uppercase(Locale.US)
            if (!MaidenheadGeo.isValidGrid(grid)) {
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage("Set your grid in Station first (General > My Maidenhead Grid Locator).")
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                return
            }
            transmitText("@APRSIS GRID $grid", true, false)
            return
        }
        if (!isAdded) return
        val nav = findNavController()
        val current = nav.currentDestination
        // Navigation runs only from the main destination, so a tap that arrives after leaving it
        // does nothing.
        if (current != null && current.id == R.id.mainFragment) {
            nav.navigate(R.id.action_main_to_editor, Bundle().apply { putString("form", id) }, null)
        }
    }

/*
 * Drives the main JS8 screen: it wires two activity tables and an inbox list to callbacks, builds
 * outgoing text in the compose box, and turns user actions into intents for JS8EngineService. A
 * table click sets selectedCall and records a start time in callStartTimes. sendMessage then reads
 * selectedCall to pick the transmit target, and clearSelection undoes all of this at once. The CQ
 * and heartbeat timer state lives in FragmentRegistry and in preferences, and every toggle also
 * tells the service. Store changes go through activityVm, and each batch of changes ends with
 * notifyChanged so observers see the result once.
 */
    /**
     * Returns false only when force is false and statusFeed already holds a value. In every other
     * case it returns true: when statusFeed holds a value and force is true, it returns true at
     * the early exit without composing anything; otherwise it returns true after composing. A
     * manual (unforced) CQ first turns off both timers, so a timed CQ or heartbeat does not repeat
     * it.
     */
    fun sendCq(force: Boolean): Boolean {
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

    fun confirmClearActivity() {
        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle("Clear All Activity")
            setMessage("Are you sure you would like to clear all activity?")
            setPositiveButton("Yes") { _, _ ->
                clearActivity()
            }
            setNegativeButton("No", null)
        }.show()
    }

    fun sendHeartbeat() {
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
    fun getBooleanPref(default: Boolean, key: String): Boolean =
        (prefs.all[key]?.toString()?.toBooleanStrictOrNull()) ?: default

    fun sendTypeahead(chars: TypedTransmission) {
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
    fun clearActivity() {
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
    fun clearTyping() {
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
    fun setCqTimerOn(running: Boolean) {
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
    fun clearSelection() {
        selectedCall?.let { callStartTimes.remove(it) }
        callActivity.selectedRowId = null
        bandActivity.selectedRowId = null
        selectedCall = null
        onTypingChanged()
    }

    fun setHeartbeatTimerOn(running: Boolean) {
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
    fun confirmErase(question: String, onConfirm: () -> Any?) {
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
        // Kotlin sets the public field above; the setter also puts the hint on screen.
        inboxList?.let { it.setEmptyHintText(it.emptyHintText) }

        // Works as a toggle. Clicking the selected row clears it and returns null; clicking any
        // other row selects that row, stamps its start time and returns the callsign.
        callActivity.onRowClick = { row ->
            val call = row.rowId.stripSelected()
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
        callActivity.onRowLongClick = { row, _ ->
            val call = row.rowId.stripSelected()
            confirmErase("Erase $call") {
                activityVm.activityStore.clearRxForCall(call)
                activityVm.activityStore.clearBandForCall(call)
                // Clears the selection only if the erased call was the one selected.
                if (selectedCall == call) clearSelection()
            }
        }
        // Both tables open the menu of their selected row (with none, the table's menu), whose Clear
        // All Lists asks before clearing all activity; both return null.
        callActivity.onEmptyLongClick = {_ ->
            MainActions(this, 3).invoke(ListRow(callActivity.selectedRowId), callActivity.rowList)
            null
        }
        bandActivity.onEmptyLongClick = {_ ->
            MainActions(this, 2).invoke(ListRow(bandActivity.selectedRowId), bandActivity.rowList)
            null
        }
        // Selects the callsign, then calls sendCq(false), which turns off both timers and puts the
        // CQ text in the compose box without sending it.
        callActivity.onRowDoubleClick = { row ->
            val call = row.rowId.stripSelected()
            clearSelection()
            selectedCall = call
            sendCq(false)
        }

        // A band row stands for the call heard last at its offset; the call table's highlight is
        // cleared and that call becomes the selected one.
        bandActivity.onRowClick = { row ->
            when {
                // A row whose snr is -99 fills the box with "SNR?". Any other row empties it, and
                // the row's callsign is returned.
                row.sortValues["snr"] == -99 -> typingBox.setText("SNR?")
                else -> typingBox.text.clear()
            }
            callActivity.selectedRowId = null
            selectedCall = rowCallsign(row)
            onTypingChanged()
        }
        // Unlike the call table, erasing here does not change the selection.
        bandActivity.onRowLongClick = { row, _ ->
            val call = rowCallsign(row)
            if (call != null) confirmErase("Erase $call") {
                activityVm.activityStore.clearRxForCall(call)
                activityVm.activityStore.clearBandForCall(call)
            }
        }
        bandActivity.onRowDoubleClick = { row ->
            clearSelection()
            selectedCall = rowCallsign(row)
            sendCq(false)
        }
        // A picked message opens (FragmentRowAction 3): it is marked read, its row stays selected
        // for the reply under the panel.
        inboxList?.onRowClick = { row ->
            FragmentRowAction(this, 3).invoke(row)
        }
        // The dialog shows only the first 32 characters of the message body.
        inboxList?.onRowLongClick = { row, _ ->
            confirmErase("Erase \"${(row as ChatItem).text.take(32)}\"") {
                eraseInboxMessage(row.id)
            }
        }
    }


/*
 * Builds the main JS8 screen's menus and dialogs from stored preferences and from the state held
 * in the transmit and activity view models. Directed-message templates are made per callsign,
 * filling in the stored grid and the last SNR recorded for that station. The transmit menu shows
 * the current submode and toggles, and disables items that the radio state or other settings rule
 * out. ensureStationConfigured gates actions on a callsign and grid being set, and the rig error
 * dialog takes a pending error from JS8EngineService once and then clears it.
 */
    /**
     * Returns (label, text) pairs in a fixed order, where the label describes the command and the
     * text begins with the callsign. It is followed by a space or, for relay, by ">". When the
     * grid is empty, the GRID entry becomes "CALL GRID " with a trailing space, and its label
     * shows an empty locator.
     */
    fun buildDirectedMessages(callsign: String): List<Pair<String, String>> {
        val grid = prefs.getString("grid", "") ?: ""
        // A station with no entry in the activity store gets an empty SNR, so that template reads
        // "CALL SNR " with nothing after it.
        val snr = activityVm.activityStore.value[callsign]?.let { Js8Util.formatSignedNumber(it.snr) } ?: ""

        return listOf(
            "Send a directed message to selected callsign" to "$callsign ",
            "Reply - Send reply message to selected callsign" to "$callsign ${getPreference(prefs.getString("js8cfg_reply_message", "HW CPY?") ?: "")}",
            "SNR - Send a signal report to the selected callsign" to "$callsign SNR $snr",
            "INFO - Send my station information" to "$callsign INFO ${getPreference("${prefs.getString("my_info", "") ?: ""}")}",
            "GRID ${grid} - Send my current station Maidenhead grid locator" to "$callsign GRID $grid",
            "SNR? - What is my signal report?" to "$callsign SNR?",
            "INFO? - What is your station information?" to "$callsign INFO?",
            "GRID? - What is your current grid locator?" to "$callsign GRID?",
            "STATUS? - What is your station status message?" to "$callsign STATUS?",
            "HEARING? - What are the stations are you hearing? (Top 4 ranked by most recently heard)" to "$callsign HEARING?",
            ">[MESSAGE] - Please relay this message to its destination" to "$callsign>[MESSAGE]",
            "MSG [MESSAGE] - Please store this message in your inbox" to "$callsign MSG [MESSAGE]",
            "MSG TO:[CALLSIGN] [MESSAGE] - Please store this message at your station for later retreival by [CALLSIGN]" to "$callsign MSG TO:[CALLSIGN] [MESSAGE]",
            "QUERY CALL [CALLSIGN]? - Please acknowledge you can communicate directly with [CALLSIGN]" to "$callsign QUERY CALL [CALLSIGN]?",
            "QUERY MSGS - Do you have any messages for me?" to "$callsign QUERY MSGS",
            "QUERY MSG [ID] - Please deliver the complete message identified by ID" to "$callsign QUERY MSG [ID]",
            "AGN? - Please repeat your last transmission" to "$callsign AGN?",
            "QSL? - Did you receive my last transmission?" to "$callsign QSL?",
            "QSL - I confirm I received your last transmission" to "$callsign QSL",
            "YES - I confirm your last inquiry" to "$callsign YES",
            "NO - I do not confirm your last inquiry" to "$callsign NO",
            "HW CPY? - How do you copy?" to "$callsign HW CPY?",
            "RR - Roger. Received. I copy." to "$callsign RR",
            "FB - Fine Business" to "$callsign FB",
            "73 - I send my best regards" to "$callsign 73",
            "SK - End of contact" to "$callsign SK",
            "DIT DIT - End of contact / Two bits" to "$callsign DIT DIT"
        )
    }

    fun showTxMenu(anchor: View) {
        val txState = transmitVm.radioState.value
        // The submode can only be changed while nothing is being sent or waiting to be sent.
        val txIdle = txState != TxState.TRANSMITTING && txState != TxState.QUEUED && transmitVm.txQueue.value.isNullOrEmpty()
        val currentMode = Js8Util.normalizeMode(prefs.getInt("tx_submode", 0))
        val autoReplyOn = getBooleanPref(false, "autoreply_enabled")
        val heartbeatOn = getBooleanPref(false, "js8cfg_hb")
        val popup = PopupMenu(ContextThemeWrapper(requireContext(), R.style.AppPopupMenu), anchor)
        MenuCompat.setGroupDividerEnabled(popup.menu, true)
        // Each submode pair gives the title (first) and the numeric mode (second). The mode value
        // becomes the item id and the list index its order, and only the item whose value equals
        // the stored mode is checked.
        SettingsFactory.submodes.forEachIndexed { i, pair ->
            val item = popup.menu.add(1, pair.second.toInt(), i, pair.first)
            item.isChecked = pair.second.toInt() == currentMode
            item.isEnabled = txIdle
        }
        // Making group 1 exclusive lets the submodes behave as radio buttons, so at most one of
        // them shows a check.
        popup.menu.setGroupCheckable(1, true, true)
        // MULTI counts as on when the preference has never been set.
        addPopupCheckItem(
            popup, 2, 101, "Enable Simultaneous Decoding of All Speeds (MULTI)", getBooleanPref(true, "js8cfg_multi")
        )
        // The title follows the confirmation preference, which defaults to true, while the check
        // mark follows autoreply_enabled. With confirmation unset and autoreply off, the item
        // reads "AUTO+CONF" and is unchecked.
        addPopupCheckItem(
            popup,
            3,
            102,
            if (getBooleanPref(true, "js8cfg_autoreply_confirmation")) "Enable Autoreply with Confirmation (AUTO+CONF)" else "Enable Autoreply (AUTO)",
            autoReplyOn
        )
        val hbItem = addPopupCheckItem(popup, 3, 103, "Enable Heartbeat Networking (HB)", heartbeatOn)
        // Heartbeat can be toggled only when the current submode value is 0, 1 or 4. In any other
        // submode the item still shows its stored state but is disabled.
        hbItem.isEnabled = arrayOf(0, 1, 4).contains(currentMode)
        val ackItem = addPopupCheckItem(
            popup,
            3,
            104,
            "Enable Heartbeat Acknowledgments (ACK)",
            getBooleanPref(false, "js8cfg_hb_ack")
        )
        // ACK can be changed only when isHeartbeatEnabled() and autoreply both hold, so turning
        // either one off greys it out.
        ackItem.isEnabled =
            isHeartbeatEnabled() && autoReplyOn
        popup.setOnMenuItemClickListener(MainMenuListener(this, 2))
        popup.show()
    }

    /**
     * Returns true in SWL mode, or when both callsign and grid are non-blank. Otherwise it returns
     * false after either prompting with a dialog or opening the "General" page. For example,
     * callsign "K1ABC" with grid " " fails, because blank-only text counts as missing.
     */
    fun ensureStationConfigured(promptIfMissing: Boolean): Boolean {
        if (isSwlEnabled()) {
            return true
        }
        // A null preference compares unequal to true and so is treated the same as missing.
        if (prefs.getString("callsign", "")
                ?.isNotBlank() == true && prefs.getString("grid", "")?.isNotBlank() == true
        ) {
            return true
        }
        if (promptIfMissing) {
            // Checking the tag first means repeated calls while the dialog is open do not stack
            // duplicate dialogs.
            if (parentFragmentManager.findFragmentByTag("js8_station_required") == null) {
                CancelAwareDialogFragment().show(parentFragmentManager, "js8_station_required")
            }
        } else {
            openPage("General")
        }
        return false
    }

    /**
     * Offers intervals 1, 5, 10 and 15, with the current choice read from js8cfg_cq_interval (0
     * when unset), and returns the RepeatPickerAction that buildIntervalMenu produces.
     */
    fun addCqMenuItem(groupId: Int, menu: Menu): RepeatPickerAction {
        return buildIntervalMenu(
            menu = menu,
            groupId = groupId,
            baseTitle = "CQ",
            intervals = listOf(1, 5, 10, 15),
            selectedInterval = readIntSetting(0, "js8cfg_cq_interval"),
            enabled = FragmentRegistry.cqTimerOn,
            summary = "Send CQ Now",
            onFirst = MainFragmentActionLambda(this, 3),
            onSecond = ClickHandler(this, 0),
            onOther = MainFragmentActionLambda(this, 4)
        )
    }

    /**
     * Does nothing when no error is pending. The error is cleared before the dialog is built, so a
     * later call will not show the same message again.
     */
    fun showRigControlError() {
        val errorMessage = JS8EngineService.pendingRigError ?: return
        JS8EngineService.pendingRigError = null
        val context = requireContext()
        // Converts 16 dp to pixels; at density 2.75 this is 44.0, and toInt truncates any
        // fraction.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val configButton = Button(context).apply {
            text = "Configurations..."
            isAllCaps = false
        }
        val detailsText = TextView(context).apply {
            text = errorMessage
            // The full error text starts hidden and stays selectable so it can be copied once
            // shown.
            visibility = View.GONE
            setTextIsSelectable(true)
        }
        val showDetailsButton = Button(context).apply {
            text = "Show Details..."
            isAllCaps = false
            setOnClickListener(RigErrorClickListener(detailsText, 3, this))
        }
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, 0)
            addView(configButton)
            addView(showDetailsButton)
            addView(detailsText)
        }
        val dialog = AlertDialog.Builder(context).setTitle("Rig Control Error")
            .setMessage("Do you want to reconfigure the radio interface?").setView(contentLayout)
            .setPositiveButton("OK", FragmentClickListener(this, 0))
            .setNeutralButton("Retry", RigErrorClickListener(context, 0, null))
            .setNegativeButton("Cancel", RigErrorClickListener(context, 2, this)).create()
        // This listener is attached only here because it needs the dialog, which exists only after
        // create().
        configButton.setOnClickListener(RigErrorClickListener(dialog, 4, this))
        // Touching outside the dialog does not dismiss it, so the user has to pick one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // ============================================================================================
    // View and view model binding, receivers
    // ============================================================================================
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = view
        super.onViewCreated(view, savedInstanceState)
        val provider = ViewModelProvider(requireActivity())
        monitorVm = provider.get(MonitorViewModel::class.java)
        transmitVm = provider.get(TransmitViewModel::class.java)
        activityVm = provider.get(ActivityViewModel::class.java)
        rootView = view
        FragmentRegistry.prefs = getPrefs()
        FragmentRegistry.cqPrefs = FragmentRegistry.prefs
        FragmentRegistry.hbPrefs = FragmentRegistry.prefs
        FragmentRegistry.controller = bandHistory
        viewLifecycleOwner.lifecycle.addObserver(app.ui3.FragmentObserverCleanup(bandHistory))
        // The network API's screen commands reach this screen through the same controller.
        api.Js8Api.mainController = bandHistory
        FragmentRegistry.cqBlocker = callHistory
        // Texts the APRS screen sends and calls the log screen accepts come back as fragment results.
        parentFragmentManager.setFragmentResultListener("js8_aprs", this, FragmentResultCallback<Any?>(this, 0))
        parentFragmentManager.setFragmentResultListener("js8_log_accepted", this, FragmentResultCallback<Any?>(this, 1))
        bandActivity = view.requireViewById(R.id.band_activity)
        callActivity = view.requireViewById(R.id.call_activity)
        inboxList = view.findViewById(R.id.inbox_list)
        messageWindow = view.requireViewById(R.id.message_window)
        typingBox = view.requireViewById(R.id.typing_box)
        btnTx = view.requireViewById(R.id.toggle_tx)
        btnRx = view.requireViewById(R.id.toggle_rx)
        statusState = view.requireViewById(R.id.status_state)
        statusAutoReply = view.requireViewById(R.id.status_autoreply)
        rxStatusView = view.requireViewById(R.id.status_rx)
        bandStatusView = view.requireViewById(R.id.status_band)
        clock = view.requireViewById(R.id.clock)
        callsignView = view.requireViewById(R.id.callsign_label)
        callsign = callsignView
        gridView = view.requireViewById(R.id.grid_label)
        dialLabel = view.requireViewById(R.id.dial_label)
        frequencyLabel = dialLabel
        // freq_label shows the dial; freqView is the clock tick's hidden offset twin and stays unbound.
        statusFreq = view.requireViewById(R.id.freq_label)
        cycleProgress = view.requireViewById(R.id.cycle_progress)
        progress = cycleProgress
        waterfall = view.requireViewById(R.id.waterfall)
        waterfall.setEngine(monitorVm.waterfall)
        ruler = view.requireViewById(R.id.ruler)
        // A tap on the waterfall sets the TX offset (FragmentRowAction's float branch); a long
        // press opens its offset and filter menu (4).
        waterfall.setOnOffsetChanged(FragmentRowAction(this, 5))
        waterfall.setOnHold(FragmentRowAction(this, 4))
        // The waterfall controls: the filter and centre tab, the time drift tab and the display
        // settings panel, whose palette import and export use the file pickers (ClickHandler 13, 14).
        offsetVm = WaterfallSettingsController(view, getPrefs(), waterfall, { monitorVm.txOffsetHz.toInt() }, {},
            { ms -> ClickHandler(this, 12).invoke(ms) }, { progress.period },
            // Auto drift stops after the set number of decodes when "Stop after" is ticked (0 runs on).
            { on -> MainActions(this, 0).invoke(on, if (getPrefs().getBoolean("js8cfg_auto_drift_stop", true))
                getPrefs().getInt("js8cfg_auto_drift_after", 1) else 0) }, {},
            ClickHandler(this, 13), ClickHandler(this, 14))
        // The engine status reaches the meters, the offset, the drift controls and the waterfall's
        // clock (ClickHandler 4).
        monitorVm.status.observe(viewLifecycleOwner, app.ui3.ObserverAdapter(ClickHandler(this, 4), 0))
        // The stored messages fill the INBOX panel (ClickHandler 9), as the inbox screen observes them.
        bandMessageSet.value.getMessages().observe(viewLifecycleOwner, app.ui3.ObserverAdapter(ClickHandler(this, 9), 0))
        // The typing status locks and strikes the typing box while its text is sent, and clears the
        // box once the transmission ends (ClickHandler 3).
        activityVm.statusFeed.observe(viewLifecycleOwner, app.ui3.ObserverAdapter(ClickHandler(this, 3), 0))
        // Sideways the screen is one frame (js8Content, which a Js8ZoomLayout fits to the screen)
        // whose panels DisplayLayout places and splits.
        view.findViewById<android.widget.FrameLayout>(R.id.js8Content)?.let { frameLayoutHelper = DisplayLayout(it, getPrefs()) }
        // A bar between the RX and TX panes resizes the TX pane (LayoutWidthAction 3) and keeps its
        // width under js8cfg_up_split_call (SplitWidthSaver 0), which the pane layout reads back.
        view.findViewById<LinearLayout>(R.id.tx_controls)?.let { row ->
            val txShell = row.requireViewById<View>(R.id.toggle_tx)
            val density = resources.displayMetrics.density
            SplitPaneUtils.addSplitter(row, txShell, true, app.ui3.LayoutWidthAction(txShell, row, density, 3)).onEnd =
                app.ui3.SplitWidthSaver(getPrefs(), txShell, density, 0)
        }
        levelMeter = view.requireViewById(R.id.level_meter)
        levelSeekBar = view.requireViewById(R.id.level_seek)
        contentView = view.findViewById(R.id.msg_view_container)
        messageFontBase = messageWindow.textSize
        composeFontBase = typingBox.textSize
        setupTables()
        typingBox.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                if (cqIntervalCount == 0) onTypingChanged()
            }
        })
        // Each button runs its branch of MainFragmentClickListener.
        listOf(
            R.id.toggle_rx to 0, R.id.toggle_tx to 2, R.id.buttonTromboneWide to 3, R.id.toggle_tune to 5,
            R.id.toggle_band to 9, R.id.button_hb to 11, R.id.button_directed to 13,
            R.id.button_send to 15, R.id.button_cq to 18, R.id.button_reply to 19,
            R.id.button_my_info to 21, R.id.button_my_status to 22, R.id.button_map to 8,
            R.id.inbox_reply_button to 17
        ).forEach { (id, action) -> view.requireViewById<View>(id).setOnClickListener(MainFragmentClickListener(this, action)) }
        view.requireViewById<View>(R.id.mode_label).setOnClickListener { showTxMenu(it) }
        // The view menu (ClickHandler 21): settings, shown parts, table columns and sorting, full screen.
        view.requireViewById<View>(R.id.button_view_menu).setOnClickListener { ClickHandler(this, 21).invoke(it) }
        // The MENU button opens the menu screen.
        view.requireViewById<View>(R.id.button_menu).setOnClickListener { navigateTo(R.id.navigation_menu, null) }
        // The INBOX button opens the inbox screen (ClickHandler 24).
        view.requireViewById<View>(R.id.btn_toggle_inbox).setOnClickListener { ClickHandler(this, 24).invoke(it) }
        // Long presses: the message window's menu opens at the press point that ScrollTouchListener
        // records (ChatLongClickListener 3), the typing box opens its own menu (2), and the HB and CQ
        // buttons their timer menus (0, 1).
        messageWindow.setOnTouchListener(ScrollTouchListener(Ref.FloatRef(), Ref.FloatRef(), this))
        messageWindow.setOnLongClickListener(ChatLongClickListener(3, this))
        typingBox.setOnLongClickListener(ChatLongClickListener(2, this))
        view.requireViewById<View>(R.id.button_hb).setOnLongClickListener(ChatLongClickListener(0, this))
        view.requireViewById<View>(R.id.button_cq).setOnLongClickListener(ChatLongClickListener(1, this))
        // The TX offset knob turns the offset as the slider does, over the offset's 0..5000 Hz.
        view.findViewById<Js8KnobView?>(R.id.tx_offset_knob)?.also {
            it.minimum = 0
            it.maximum = 5000
            it.onValueChanged = { v: Int -> selectTxOffset(v) }
        }
        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) selectTxOffset(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        activityVm.pendingCountView.observe(viewLifecycleOwner) { if (hasLoaded) hasPendingSync = true else refreshTables() }
        refreshTables()
    }

    override fun onDestroyView() {
        viewBinding = null
        if (FragmentRegistry.cqBlocker === callHistory) FragmentRegistry.cqBlocker = null
        if (api.Js8Api.mainController === bandHistory) api.Js8Api.mainController = null
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        val lbm = LocalBroadcastManager.getInstance(requireContext())
        lbm.unregisterReceiver(messageHistory)
        lbm.unregisterReceiver(decodeReceiver)
        uiHandler.removeCallbacks(dateHelper)
        uiHandler.removeCallbacks(decodeRunnable)
    }

    // ============================================================================================
    // Preferences
    // ============================================================================================
    fun getPrefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

    @get:JvmName("prefsValue")
    val prefs: SharedPreferences get() = getPrefs()

    /** Saved messages, templates and replies are stored with macros; this expands them. */
    fun getPreference(text: String): String = expandMacros(text)

    fun readIntSetting(default: Int, key: String): Int =
        getPrefs().all[key]?.toString()?.trim()?.toIntOrNull() ?: default

    fun getIntPref(default: Int, key: String): Int = readIntSetting(default, key)

    fun readBoolSetting(default: Boolean, key: String): Boolean = getBooleanPref(default, key)

    fun prefsBoolean(default: Boolean, key: String): Boolean = getBooleanPref(default, key)

    /**
     * The setting is read again on every access, so it is never cached.
     */
    fun isSwlEnabled(): Boolean = getBooleanPref(false, "js8cfg_swl")

    fun isHeartbeatEnabled(): Boolean = getBooleanPref(false, "js8cfg_hb")

    /** Control group `index` of the screen is shown unless its setting is turned off. */
    fun isModeEnabled(prefs: SharedPreferences, index: Int): Boolean =
        prefs.getBoolean("js8cfg_show_controls_$index", true)

    /** Minutes after which a call leaves the call table; 0 keeps every call. */
    fun callAgingMinutes(): Int = getCallsignAging()

    fun maxCallAgeMinutes(): Int = getCallsignAging()

    /** Font size as a factor of the base size: the setting holds points, 10 pt being 1.0. */
    fun readScaleSetting(prefs: SharedPreferences, key: String): Float =
        (prefs.getString(key, null)?.toFloatOrNull()?.takeIf { it > 0f } ?: 10f) / 10f

    /** A colour setting, or null when it is unset or does not parse. */
    fun readColorSetting(prefs: SharedPreferences, key: String): Int? =
        prefs.getString(key, null)?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    fun isCompactLayout(): Boolean =
        resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun isTxOffsetEditable(): Boolean = !isSwlEnabled()

    // ============================================================================================
    // Labels and display
    // ============================================================================================
    fun updateFrequencyDisplay() = applyDialState()

    fun updateDialFrequency() = applyDialState()

    fun updateDialDisplay() = applyDialState()

    fun updateWaterfallRuler() = applyDialState()

    fun refreshCallLabels() {
        updateCallsignLabel()
        updateConfigLabel()
    }

    fun updateStatusIndicators() = updateTxButton(this)

    fun updateTxControls() = updateComposeState()

    fun updateTypingState() = onTypingChanged()

    fun refreshSelectionLabels() {
        updateComposeState()
        updateCqLabel(System.currentTimeMillis())
        updateHeartbeatLabel(System.currentTimeMillis())
    }

    fun updateUi() {
        refreshTxState()
        refreshTables()
    }

    fun onSelectionChanged() = onTypingChanged()

    fun formatDialFrequency(hz: Long): String = formatFrequency(hz)

    fun formatCountdown(seconds: Int, label: String): String = formatWithDuration(seconds, label)

    fun formatAzimuth(azimuth: Double): String = Math.round(azimuth).toString()

    /** Visible when shown, and disabled in SWL mode or while hidden by the condition. */
    fun View.setRowVisible(swl: Boolean, id: Int, visible: Boolean) {
        val child = findViewById<View>(id) ?: return
        child.visibility = if (visible && !swl) View.VISIBLE else View.GONE
    }

    fun setViewVisible(root: View, id: Int, visible: Boolean) {
        root.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun restoreMessages() {
        lastMessage = null
        refreshTables()
    }

    fun scheduleRefresh() {
        uiHandler.removeCallbacks(decodeRunnable)
        uiHandler.postDelayed(decodeRunnable, 100)
    }

    // ============================================================================================
    // Compose, transmit queue and timers
    // ============================================================================================
    fun appendMessage(text: String, tryTransmitDirected: Boolean, replace: Boolean) =
        insertMessageText(text, tryTransmitDirected, replace)

    fun applyPreference(text: String, tryTransmitDirected: Boolean, replace: Boolean) =
        insertMessageText(text, tryTransmitDirected, replace)

    fun sendText(text: String, tryTransmitDirected: Boolean, replace: Boolean) =
        insertMessageText(text, tryTransmitDirected, replace)

    fun transmitText(text: String, tryTransmitDirected: Boolean, replace: Boolean) =
        insertMessageText(text, tryTransmitDirected, replace)

    /** Fills the typing box (replacing its text when asked) and sends it when asked. */
    fun setComposeText(text: String, replace: Boolean, send: Boolean) = insertMessageText(text, send, replace)

    /** Puts a previous message back into the typing box. */
    fun openConversation(text: String, tryTransmitDirected: Boolean, replace: Boolean) =
        insertMessageText(text, tryTransmitDirected, replace)

    fun sendTypedMessage() = sendMessage()

    fun clearTypingBox() = clearTyping()

    fun commandsFor(call: String): List<Pair<String, String>> = buildDirectedMessages(call)

    fun isCommandEnabled(call: String, command: String): Boolean = shouldAutoReply(call, command)

    fun runCallAction(call: String, command: String) = replyToCall(call, command)

    /** A directed command (call, command) as the directed menus send it (SuggestionAction 4). */
    fun applyText(first: String, second: String) = replyToCall(first, second)

    fun sendDirectedCommand(call: String, command: String) = replyToCall(call, command)

    fun selectCall(text: String, tryTransmitDirected: Boolean, replace: Boolean) =
        insertMessageText(text, tryTransmitDirected, replace)

    /** A callsign picked in a table or list becomes the selected call of both tables. */
    fun selectCallsign(call: String, tryTransmitDirected: Boolean, replace: Boolean) {
        selectedCall = call
        if (!callStartTimes.containsKey(call)) callStartTimes[call] = System.currentTimeMillis()
        onTypingChanged()
    }

    fun showCallsignDetails(call: String?) = openCallDetail(call)

    fun openSettings(page: String?) = openPage(page)

    fun navigateTo(actionId: Int, args: Bundle?) = navigateSafely(actionId, args)

    fun onMenuButtonClick(anchor: View) {
        ClickHandler(this, 17).invoke(anchor)
    }

    /** The popup menu of the configurations, anchored at the given view. */
    fun configMenuTarget(anchor: View): PopupMenu = createPopupMenu(anchor)

    /** The saved and directed message submenus of the typing box menu. */
    fun dialLabel(menu: Menu, dst: String?, handlers: HashMap<Int, () -> Unit>) = buildMessageMenu(menu, dst, handlers)

    // The API's RIG.SET_FREQ hands its TX offset in Hz on through MainFragmentController.selectTab.
    fun switchTab(tab: Int) = setTxOffsetHz(tab.toFloat())

    fun refreshLayout() {
        frameLayoutHelper?.refresh()
        applyControlVisibility()
    }

    /** Transmitting was switched on: the queue is processed again. */
    fun onTxEnabled() = sendProcessTxQueue()

    /** Stops the transmission on the air and empties the queue. */
    fun haltTx() {
        clearTransmitQueue()
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java)
            .setAction("com.garnedor.example.ACTION_HALT_TX"))
    }

    /** Moves the dial by the given number of Hz and tells the service. */
    fun shiftFrequency(deltaHz: Long) {
        dialFrequency += deltaHz
        getPrefs().edit().putString("last_frequency", dialFrequency.toString()).apply()
        subscribeFeed()
    }

    /** The dial frequency changed: the service tunes the rig and the labels follow. */
    fun subscribeFeed() {
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java)
            .setAction("com.garnedor.example.ACTION_SET_FREQUENCY")
            .putExtra("frequency_hz", dialFrequency))
        applyDialState()
    }

    fun setAutoCq(on: Boolean) = setCqTimerOn(on)

    fun setAutoHeartbeat(on: Boolean) = setHeartbeatTimerOn(on)

    fun setCqIntervalTimerAvailable(available: Boolean) {
        if (!available && FragmentRegistry.cqTimerOn) setCqTimerOn(false)
        updateCqLabel(System.currentTimeMillis())
    }

    fun setHeartbeatTimerAvailable(available: Boolean) {
        if (!available && FragmentRegistry.heartbeatTimerOn) setHeartbeatTimerOn(false)
        updateHeartbeatLabel(System.currentTimeMillis())
    }

    fun buildCqMenu(baseId: Int, menu: Menu): RepeatPickerAction = addCqMenuItem(baseId, menu)

    fun buildHeartbeatMenu(baseId: Int, menu: Menu): RepeatPickerAction = buildIntervalMenu(
        menu = menu,
        groupId = baseId,
        baseTitle = "Heartbeat",
        intervals = listOf(10, 15, 30, 60),
        selectedInterval = readIntSetting(30, "heartbeat_interval"),
        enabled = FragmentRegistry.heartbeatTimerOn,
        summary = "Send Heartbeat Now",
        onFirst = MainFragmentActionLambda(this, 5),
        onSecond = ClickHandler(this, 1),
        onOther = MainFragmentActionLambda(this, 6)
    )

    /** The saved frequencies at baseId + 1 and on, and a custom frequency at baseId. */
    fun buildFrequencyMenu(baseId: Int, menu: Menu): FragmentLambda {
        val frequencies = SettingsFactory.loadFrequencyBands(requireContext(), getPrefs().getString("js8cfg_frequencies", null))
        menu.add(0, baseId, 0, "Set a Custom Frequency...")
        frequencies.forEachIndexed { i, item ->
            menu.add(0, baseId + 1 + i, 1 + i, formatFrequency(item.frequencyHz))
        }
        return FragmentLambda(baseId, this, frequencies)
    }

    fun populateMenu(baseId: Int, menu: Menu): FragmentLambda = buildFrequencyMenu(baseId, menu)

    /** The cycle progress advances every second, and pending send cycles count down per cycle. */
    fun refreshCycle(now: Long) {
        val period = progress.period.coerceAtLeast(1)
        if (pendingSendCycles > 0 && (now / 1000) % period == 0L) pendingSendCycles--
    }

    fun refreshTimers(now: Long) {
        updateCqLabel(now)
        updateHeartbeatLabel(now)
        sendTypingIndicator(now)
    }

    fun refreshViews() {
        updateComposeState()
        updateTxButton(this)
    }

    fun refreshLists(now: Long) {
        inboxList?.notifySelectionChanged()
    }

    fun saveMessageDraft() = saveMessages()

    fun setTxOffset(hz: Float) = setTxOffsetHz(hz)

    fun isCommandAllowed(dst: String, cmd: String): Boolean = shouldAutoReply(dst, cmd)

    /** Empties the transmit queue and ends the typing-notice session. */
    fun clearTransmitQueue() {
        currentSession = null
        lastCqTimerStart = 0L
        transmitVm.queueList.clear()
        transmitVm.queueData.value = emptyList<CallItem>()
        transmitVm.currentMessage = null
        transmitVm.state.value = TxState.IDLE
    }

    /** A started CQ timer fires after its interval in minutes (js8cfg_cq_interval). */
    fun updateCqTimerStart(now: Long) {
        cqTimerStart = if (FragmentRegistry.cqTimerOn) now else 0L
        val interval = readIntSetting(0, "js8cfg_cq_interval")
        FragmentRegistry.nextCqAt = if (cqTimerStart > 0 && interval > 0) now + interval * 60_000L else 0L
        updateCqLabel(now)
    }

    /** A started heartbeat timer fires after its interval in minutes (heartbeat_interval). */
    fun updateHbTimerStart(now: Long) {
        hbTimerStart = if (FragmentRegistry.heartbeatTimerOn) now else 0L
        val interval = readIntSetting(30, "heartbeat_interval")
        FragmentRegistry.nextHbAt = if (hbTimerStart > 0 && interval > 0) now + interval * 60_000L else 0L
        updateHeartbeatLabel(now)
    }

    fun markHeartbeatTimer(now: Long) {
        if (!isHeartbeatEnabled() && FragmentRegistry.heartbeatTimerOn) setHeartbeatTimerOn(false)
        updateHeartbeatLabel(now)
    }

    /** Saves the activity state with the new offset. */
    fun persistSession() {
        activityVm.notifyChanged()
    }

    fun startListening() {
        monitorVm.markStarting()
        requireContext().startService(Intent(requireContext(), JS8EngineService::class.java))
    }

    fun String.stripSelected(): String = removePrefix("\u2691").trim()

    /** The call heard last at a band row's offset, or null. */
    fun rowCallsign(row: Row): String? =
        ModeUtils.offsetFromRowId(row.rowId)?.let { activityVm.activityStore.callAtOffset(it) }

    /** Deletes the stored message (ClickHandler 26); the INBOX panel follows the store (ClickHandler 9). */
    fun eraseInboxMessage(id: String) = ClickHandler(this, 26).invoke(listOf(id))

    /** Adds the call actions of the band row menu: the inbox, store and block items. */
    fun addCallActions(menu: Menu, call: String?, handlers: HashMap<Int, () -> Any?>) {
        val isAllCall = call == "@ALLCALL"
        menu.add(2, 11, 11, "Show Message Inbox...").isEnabled = call != null && !isAllCall
        handlers[11] = { openCallDetail(call) }
        menu.add(2, 12, 12, "Store Message...").isEnabled = call != null && !isAllCall
        handlers[12] = { openCallInfo(call) }
    }

    fun addPopupCheckItem(popup: PopupMenu, group: Int, id: Int, title: String, checked: Boolean): MenuItem {
        val item = popup.menu.add(group, id, id, title)
        item.isCheckable = true
        item.isChecked = checked
        return item
    }

    /**
     * Ids are offsets from groupId, as RepeatPickerAction reads them: +1 the timer toggle
     * (onFirst), +2 the send-now item (onOther), +100 + m the interval of m minutes and +99 a
     * custom interval (onSecond, with the minutes).
     */
    fun buildIntervalMenu(
        menu: Menu, groupId: Int, baseTitle: String, intervals: List<Int>, selectedInterval: Int,
        enabled: Boolean, summary: String, onFirst: () -> Any?, onSecond: (Int) -> Any?, onOther: () -> Any?
    ): RepeatPickerAction {
        val baseId = groupId
        val ids = LinkedHashSet<Int>()
        menu.add(0, baseId + 1, 0, "$baseTitle Timer").apply { isCheckable = true; isChecked = enabled }
        menu.add(0, baseId + 2, 1, summary)
        ids += listOf(baseId + 1, baseId + 2, baseId + 99)
        intervals.forEachIndexed { i, minutes ->
            menu.add(0, baseId + 100 + minutes, 2 + i, "Repeat every $minutes minutes").apply {
                isCheckable = true
                isChecked = minutes == selectedInterval
            }
            ids += baseId + 100 + minutes
        }
        menu.add(0, baseId + 99, 2 + intervals.size, "Repeat every N minutes...")
        return RepeatPickerAction(ids, baseId, onFirst, onOther, this, selectedInterval, onSecond)
    }


    // ============================================================================================== \\
    // ============================================================================================== \\
    // ==== COMPANION =============================================================================== \\
    // ============================================================================================== \\
    // ============================================================================================== \\
    companion object {
        // Companion fields live for the whole process and are shared by every fragment instance,
        // so they survive the fragment being recreated.
        @JvmField
        var currentPage = 1

        /** The page shown, as the row actions read it (the same start value as currentPage). */
        @JvmField
        var position = 1

        var sessionInitialized = false

        var startupPrefsMigrated = false
        /**
         * Kept in the companion so it survives the fragment being recreated while the permission
         * dialog is shown; onStart consumes it.
         */
        @JvmField
        var micPermissionRequested = false

        // `LinkedHashMap` keeps keys in insertion order.
        /**
         * Kept in the companion, so it is shared by every instance of the fragment and keeps
         * insertion order.
         * These start times are keyed by callsign and kept in insertion order. They are shared by
         * every instance of the fragment.
         * JvmField exposes the map as a static field; LinkedHashMap keeps calls in first-selection
         * order.
         * Kept in the companion object so that every instance of the fragment shares one map;
         * LinkedHashMap keeps entries in insertion order.
         */
        @JvmField
        val callStartTimes = LinkedHashMap<String, Long>()

        const val ACTION_PROCESS_TX_QUEUE = "com.garnedor.example.ACTION_PROCESS_TX_QUEUE"

        // The group of directed item i: commands, queries and replies get their own dividers.
        @JvmStatic
        fun groupFor(index: Int): Int = intervalBucket(index)

        fun intervalBucket(index: Int): Int = when {
            index < 5 -> 4
            index < 10 -> 5
            index < 16 -> 6
            else -> 7
        }

        // A checkable item that shows whether the view it stands for is on.
        @JvmStatic
        fun addCheckableItem(menu: Menu, id: Int, title: String, view: View) {
            menu.add(1, id, id, title).apply {
                isCheckable = true
                isChecked = view.isActivated
            }
        }

        // A cut, copy or paste item for the typing box.
        @JvmStatic
        fun addEditItem(
            menu: Menu, callbacks: HashMap<Int, () -> Any?>, fragment: Js8MainFragment, id: Int, order: Int,
            title: String, enabled: Boolean, androidId: Int
        ) {
            menu.add(4, id, order, title).isEnabled = enabled
            callbacks[id] = { fragment.typingBox.onTextContextMenuItem(androidId) }
        }

        // Typed text may still change while its later frames are unsent; automatic messages and
        // the last frame are fixed.
        @JvmStatic
        fun isEditable(transmission: TypedTransmission): Boolean = !transmission.auto && !transmission.onLastFrame

        @JvmStatic
        fun refreshTxIndicators(fragment: Js8MainFragment) = updateTxButton(fragment)

        @JvmStatic
        fun showRowOptions(fragment: Js8MainFragment, anchorView: View, target: String?) =
            showCallMenu(fragment, anchorView, target)

        @JvmStatic
        fun showModeMenu(fragment: Js8MainFragment, anchorView: View, target: String?) =
            showFrequencyMenu(fragment, anchorView, target)

        @JvmStatic
        fun showRowActions(fragment: Js8MainFragment, anchorView: View, target: String?) =
            showFrequencyMenu(fragment, anchorView, target)

        // The font family and style settings of a text area, or null when no family is set.
        fun loadTypeface(fragment: Js8MainFragment, prefs: SharedPreferences, key: String): Typeface? {
            val family = prefs.getString("${key}_family", null) ?: return null
            val style = prefs.getString("${key}_style", null).orEmpty()
            val bold = if (style.contains("Bold", true)) Typeface.BOLD else 0
            val italic = if (style.contains("Italic", true)) Typeface.ITALIC else 0
            return Typeface.create(family, bold or italic)
        }

        // The item goes into menu group 4, and its handler is stored under the same `itemId`. A
        // second call with the same id replaces the earlier handler in the map.
        fun addStationItem(
            menu: Menu,
            actions: HashMap<Int, () -> Any?>,
            fragment: Js8MainFragment,
            itemId: Int,
            order: Int,
            title: String,
            enabled: Boolean,
            actionId: Int
        ) {
            menu.add(4, itemId, order, title).isEnabled = enabled
            actions[itemId] = MainFragmentIntLambda(fragment, actionId, 2)
        }

        // Formats a frequency in Hz as MHz followed by the kHz and Hz digit groups.
        fun formatFrequency(hz: Long): String {
            // Example: 7078500 Hz gives mhz 7, khz 78 and rest 500, which prints as "7.078 500".
            val mhz = hz / 1000000
            val khz = hz / 1000 % 1000
            val rest = hz % 1000
            return String.format(Locale.US, "%d.%03d %03d", mhz, khz, rest)
        }

        // Splits the seconds into minutes and seconds and leaves out a zero part, except when both
        // parts are zero. For example, 90 gives "(1m 30s)", 120 gives "(2m)", 45 gives "(45s)" and
        // 0 gives "(0s)".
        fun formatWithDuration(seconds: Int, label: String): String {
            val minutes = seconds / 60
            val remainder = seconds % 60
            if (minutes > 0 && remainder > 0) {
                return "$label (${minutes}m ${remainder}s)"
            }
            if (minutes > 0) {
                return "$label (${minutes}m)"
            }
            return "$label (${remainder}s)"
        }

        // True only when the queue is enabled, not paused, not stopped, and holds at least one
        // pending item.
        fun isReadyToSend(state: TxQueueState): Boolean =
            state.enabled && !state.paused && state.pending > 0 && !state.stopped

        // The checks run in priority order and each one returns early: transmitting, then idle
        // timeout, then not running, then receiving or decoding.
        @JvmStatic
        fun updateTxButton(fragment: Js8MainFragment) {
            // A null status counts as STOPPED, so the badge is cleared instead of the call
            // failing.
            val engine = fragment.monitorVm.status.value?.state ?: EngineState.STOPPED
            val txActive = engine == EngineState.RUNNING &&
                fragment.transmitVm.state.value == TxState.TRANSMITTING
            fragment.btnTx.isSelected = txActive
            fragment.updateTxControls()
            if (txActive) {
                // `requireView()` throws if the fragment has no view, so this runs only while the
                // view exists.
                val tuneActive = fragment.requireView().requireViewById<View>(R.id.toggle_tune).isActivated
                fragment.statusState.text = if (tuneActive) {
                    "Tx: TUNE"
                } else {
                    // The 40-character limit counts the "Tx: " prefix. A 50-character file name
                    // therefore keeps only its first 36 characters, and `trim` then drops any
                    // trailing space.
                    fragment.activityVm.lastFile?.let { "Tx: $it".take(40).trim() } ?: "Transmitting"
                }
                fragment.statusState.setBackgroundResource(2131230940)
                fragment.statusState.setTextColor(Color.BLACK)
                return
            }

            if (engine == EngineState.RUNNING && JS8EngineService.idleSince != 0L) {
                fragment.statusState.text = "Idle timeout"
                fragment.statusState.setBackgroundResource(2131230937)
                fragment.statusState.setTextColor(Color.WHITE)
                return
            }
            // This branch covers any state other than RUNNING or STARTING. The badge is cleared
            // only when `idleSince` is zero; otherwise the last badge is left as it was.
            if (engine != EngineState.RUNNING && engine != EngineState.STARTING) {
                if (JS8EngineService.idleSince == 0L) {
                    fragment.statusState.text = ""
                    fragment.statusState.background = null
                    fragment.statusState.setTextColor(Color.BLACK)
                }
                return
            }
            // Reached only in RUNNING with no idle time, or in STARTING.
            fragment.statusState.text = if (NavHelper.decoding) "Decoding" else "Receiving"
            fragment.statusState.setBackgroundResource(2131230939)
            fragment.statusState.setTextColor(Color.BLACK)
        }

        @JvmStatic
        fun showFrequencyMenu(fragment: Js8MainFragment, anchorView: View, target: String?) {
            // If a target is given but no offset can be parsed from it, `?: return` leaves the
            // function and no menu is shown.
            val frequencyFromTarget: Int? = if (target != null) {
                ModeUtils.offsetFromRowId(target) ?: return
            } else {
                null
            }
            val store = fragment.activityVm.activityStore
            if (frequencyFromTarget != null) {
                // The call table's selection is cleared so that only the band row stays
                // highlighted.
                fragment.callActivity.selectedRowId = null
                fragment.bandActivity.selectedRowId = target
                fragment.selectedCall = store.callAtOffset(frequencyFromTarget)
                fragment.onSelectionChanged()
            }

            val targetCall = fragment.selectedCall
            // A case-sensitive exact match, so "@allcall" is not treated as the all-call target.
            val isAllCall = targetCall == "@ALLCALL"
            val detail = if (frequencyFromTarget != null) {
                store.bandRows[frequencyFromTarget]?.firstOrNull()
            } else {
                null
            }
            // The stored submode is normalized so it can be compared directly with the row's
            // submode below.
            val mode = Js8Util.normalizeMode(fragment.getPrefs().getInt("tx_submode", 0))

            val popup = fragment.createPopupMenu(anchorView)
            val menu = popup.menu
            MenuCompat.setGroupDividerEnabled(menu, true)
            val handlers = HashMap<Int, () -> Any?>()

            if (frequencyFromTarget != null) {
                // Each item id is also the key of its handler in `handlers`; `MenuActionListener`
                // uses the clicked item's id to find which handler to run.
                menu.add(1, 1, 1, "Jump to ${frequencyFromTarget}Hz")
                handlers[1] = FrequencyAction(fragment, frequencyFromTarget, 0)
            }

            if (frequencyFromTarget != null) {
                val filterSettings = fragment.offsetVm
                if (filterSettings != null && filterSettings.filterEnabled) {
                    menu.add(1, 4, 1, "Center filter at ${frequencyFromTarget}Hz")
                    handlers[4] = FrequencyAction(fragment, frequencyFromTarget, 1)
                }
            }

            if (detail != null) {
                val submodeIndex = detail.submode
                // The speed item appears only when the row's submode differs from the current mode
                // and is already normalized. For example, mode 0 and submode 4 give "Jump to Slow
                // speed". Submodes other than 1, 2, 4 and 8 are labelled "Normal".
                if (submodeIndex != mode && ModeUtils.normalizeSubmode(submodeIndex) == submodeIndex) {
                    val speedName = when (submodeIndex) {
                        1 -> "Fast"
                        2 -> "JS8 40 wpm"
                        4 -> "Slow"
                        8 -> "JS8 60 wpm"
                        else -> "Normal"
                    }
                    menu.add(1, 2, 2, "Jump to $speedName speed")
                    handlers[2] = FragmentRowAction(fragment, 4, detail)
                }
                // Drift in seconds is negated and converted to milliseconds, with `toInt` dropping
                // the fraction. A drift of 0.25 gives -250, and 0.0017 gives -1.
                val driftMs = -(detail.drift * 1000).toInt()
                menu.add(1, 3, 3, "Jump to $driftMs ms time drift")
                handlers[3] = MainFragmentIntLambda(fragment, driftMs, 1)
            }

            // The handler is stored even when the item is disabled; a disabled item cannot be
            // clicked, so the handler does not run with a null call.
            menu.add(2, 10, 10, "Log...").isEnabled = targetCall != null && !isAllCall
            handlers[10] = MainFragmentAction(fragment, targetCall, 1)
            fragment.addCallActions(menu, targetCall, handlers)

            // In this menu relay stays enabled for "@ALLCALL", unlike the call menu.
            menu.add(3, 22, 22, "Relay via ${targetCall ?: ""}...").isEnabled = targetCall != null
            handlers[22] = MainFragmentAction(targetCall, fragment)
            menu.add(3, 23, 23, "Deselect ${targetCall ?: ""}").isEnabled = targetCall != null
            handlers[23] = MainFragmentActionLambda(fragment, 12)

            // When no offset was found, the item is disabled, so the null offset passed to the
            // handler is never used.
            menu.add(4, 31, 30, "Remove Activity").isEnabled = frequencyFromTarget != null
            handlers[31] = SuggestionAction(frequencyFromTarget, fragment, store)

            menu.add(5, 40, 40, "Clear")
            handlers[40] = FragmentRowAction(store, 5, fragment)
            menu.add(5, 41, 41, "Clear All Lists")
            handlers[41] = MainFragmentActionLambda(fragment, 11)

            popup.setOnMenuItemClickListener(MenuActionListener(handlers, 0))
            popup.show()
        }

        // A missing view is ignored. The view is enabled only when it is available and not busy.
        fun setViewEnabled(root: View, busy: Boolean, viewId: Int, available: Boolean) {
            val child = root.findViewById<View>(viewId) ?: return
            child.isEnabled = available && !busy
        }

        // Unlike the band menu, the target string is used directly as the call. All click handling
        // goes to one `MessageMenuListener` rather than a map of handlers.
        @JvmStatic
        fun showCallMenu(fragment: Js8MainFragment, anchorView: View, target: String?) {
            if (target != null) {
                fragment.bandActivity.selectedRowId = null
                fragment.callActivity.selectedRowId = target
                fragment.selectedCall = target
                fragment.onSelectionChanged()
            }

            val targetCall = fragment.selectedCall
            val v = fragment.activityVm
            val isAllCall = targetCall == "@ALLCALL"
            val isGroup = targetCall != null && targetCall.startsWith("@")
            val store = v.activityStore
            val detail = if (targetCall != null) store.calls[targetCall] else null
            val mode = Js8Util.normalizeMode(fragment.getPrefs().getInt("tx_submode", 0))
            val existing = fragment.loadSavedMessages()
            val texts = targetCall?.let { call -> fragment.buildDirectedMessages(call) } ?: emptyList()
            // Outgoing messages are matched on `sender`. Incoming ones use `originalSender` and
            // fall back to `sender`. The comparison ignores case.
            val hasSelectedMessage = targetCall != null && fragment.lastSelection.any { message ->
                val from = if (MessageUtils.isOutgoing(message)) message.sender else message.originalSender ?: message.sender
                from.equals(targetCall, true)
            }

            val popup = fragment.createPopupMenu(anchorView)
            val menu = popup.menu
            MenuCompat.setGroupDividerEnabled(menu, true)

            if (targetCall != null) {
                // Information rows use id 0 in group 0 and are disabled, so they show text but
                // cannot be chosen.
                store.hearing[targetCall]?.takeIf { it.isNotEmpty() }?.let { hearing ->
                    menu.add(0, 0, 0, "HEARING: ${hearing.joinToString(", ")}").isEnabled = false
                }
                store.heardBy[targetCall]?.takeIf { it.isNotEmpty() }?.let { heardBy ->
                    menu.add(0, 0, 0, "HEARD BY: ${heardBy.joinToString(", ")}").isEnabled = false
                }
            }

            if (!isAllCall && detail != null) {
                val frequency = detail.offset
                // A zero or negative offset hides every jump and filter item for the call.
                if (frequency > 0) {
                    menu.add(1, 1, 1, "Jump to ${frequency}Hz")
                    val filterSettings = fragment.offsetVm
                    if (filterSettings != null && filterSettings.filterEnabled) {
                        menu.add(1, 4, 1, "Center filter at ${detail.offset}Hz")
                    }
                    val submodeIndex = detail.submode
                    if (submodeIndex != mode && ModeUtils.normalizeSubmode(submodeIndex) == submodeIndex) {
                        val speedName = when (submodeIndex) {
                            1 -> "Fast"
                            2 -> "JS8 40 wpm"
                            4 -> "Slow"
                            8 -> "JS8 60 wpm"
                            else -> "Normal"
                        }
                        menu.add(1, 2, 2, "Jump to $speedName speed")
                    }
                    menu.add(1, 3, 3, "Jump to ${-(detail.drift * 1000).toInt()} ms time drift")
                }
            }

            menu.add(2, 10, 10, "Log...").isEnabled = targetCall != null && !isAllCall
            menu.add(2, 11, 11, "Show Message Inbox...").isEnabled =
                targetCall != null && !isAllCall && hasSelectedMessage
            menu.add(2, 12, 12, "Store Message...").isEnabled = targetCall != null && !isAllCall

            // Saved entries get ids from 1000 and orders from 0, followed by 999, 998, then the
            // pending actions. With 3 saved entries, the orders are 0 to 2, edit 3, save 4, and
            // actions 5 to 8.
            val savedMenu = menu.addSubMenu(3, 20, 20, "Saved Messages...")
            existing.forEachIndexed { index, name ->
                savedMenu.add(0, index + 1000, index, fragment.getPreference(name))
            }
            savedMenu.add(0, 999, existing.size, "Edit Saved Messages")
            val saveCurrent = savedMenu.add(0, 998, existing.size + 1, "Save Current Message")
            // Saving is offered only when the typing box has non-blank text.
            saveCurrent.isEnabled = fragment.typingBox.text.isNotBlank()

            fragment.pendingActions.forEachIndexed { index, action ->
                savedMenu.add(0, index + 4000, existing.size + 2 + index, action.first)
            }

            val directedMenu = menu.addSubMenu(3, 21, 21, "Directed to ${targetCall ?: ""}...")
            directedMenu.item.isEnabled = targetCall != null
            MenuCompat.setGroupDividerEnabled(directedMenu, true)
            if (targetCall != null) {
                // Ids start at 2000, and `shouldAutoReply` decides whether each directed text can
                // be chosen.
                texts.forEachIndexed { index, (text, replyTo) ->
                    directedMenu.add(intervalBucket(index), index + 2000, index, text).isEnabled =
                        fragment.shouldAutoReply(targetCall, replyTo)
                }
            }

            // Unlike the band menu, relay is disabled for "@ALLCALL".
            menu.add(3, 22, 22, "Relay via ${targetCall ?: ""}...").isEnabled = targetCall != null && !isAllCall
            menu.add(3, 23, 23, "Deselect ${targetCall ?: ""}").isEnabled = targetCall != null
            menu.add(4, 30, 30, "Add New Station or Group...")
            menu.add(4, 31, 31, if (isGroup) "Remove This Group" else "Remove This Station").isEnabled =
                targetCall != null
            // Only single stations can be blocked, so the item is disabled for any call starting
            // with "@".
            menu.add(4, 32, 32, "Block This Station").isEnabled = targetCall != null && !isGroup
            menu.add(5, 40, 40, "Clear Entire List")
            menu.add(5, 41, 41, "Clear All Lists")

            // The listener receives the same `existing` and `texts` lists used to build the items,
            // so an id such as 1000 plus index or 2000 plus index maps back to the right entry.
            popup.setOnMenuItemClickListener(
                MessageMenuListener(detail, fragment, targetCall, existing, texts, store)
            )
            popup.show()
        }
    }
}
