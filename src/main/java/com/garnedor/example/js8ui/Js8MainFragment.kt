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

import a0.K_2
import app.ui3.FragmentRowAction
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.garnedor.example.R
import com.garnedor.example.service.JS8EngineService
import com.garnedor.example.service.NavHelper
import com.garnedor.example.service.SettingsChangeListener
import com.garnedor.example.service.SuggestionAction
import com.garnedor.example.ui.WaterfallView
import mainui.ActiveFragment
import mainui.ActivityViewModel
import app.ui3.DecodeReceiver
import app.ui3.DisplayLayout
import app.ui3.FragmentResultCallback
import app.ui3.FrequencyAction
import app.ui3.InputFilterFactory
import app.ui3.MainFragmentAction
import app.ui3.MainFragmentActionLambda
import app.ui3.MainFragmentIntLambda
import app.ui3.MainUiRunnable
import app.ui3.MenuActionListener
import app.ui3.MessageMenuListener
import app.ui3.MessageUtils
import mainui.ModeUtils
import mainui.TxQueueState
import app.ui3.WaterfallSettingsController
import menus.MenuHelper
import messages.MessageEntity
import model.EngineState
import model.TxState
import app.scheduler.TaskRunner
import app.ui4.MonitorViewModel
import app.ui4.TransmitViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The lateinit views and view models must be assigned before any companion helper that reads them
 * runs, or Kotlin throws on first access.
 */
class Js8MainFragment : Fragment() {

    var selectedCall: String? = null

    var offsetVm: WaterfallSettingsController? = null

    var clickHandler: ((Int) -> Unit)? = null

    var typedText: String? = null

    var displayLayout: DisplayLayout? = null

    lateinit var contentView: View

    var hasLoaded = false

    var hasPendingClear = false

    var lastLogCall: String? = null

    var engineReceiver: SettingsChangeListener? = null

    var lastStatus: Int? = null

    lateinit var monitorVm: MonitorViewModel

    var pageOffset = 0

    lateinit var transmitVm: TransmitViewModel

    lateinit var activityVm: ActivityViewModel

    lateinit var dialLabel: TextView
    var cqIntervalCount = 0
    lateinit var levelSeekBar: SeekBar
    var lastCqTimerStart = 0L
    lateinit var frequencyLabel: TextView
    var lastMessage: String? = null
    lateinit var rxStatusView: TextView
    var lastHbTimerStart = 0L
    lateinit var statusAutoReply: TextView
    var baseTextSize = 0f
    lateinit var callsignView: TextView
    var lastTextScale = 0f
    lateinit var bandStatusView: TextView
    lateinit var rootView: View
    var columnMarginCache: ArrayList<Int>? = null
    lateinit var btnTx: View
    lateinit var bandActivity: Js8TableView
    var columnWidthScale = 0f
    lateinit var callActivity: Js8TableView
    var currentSession: String? = null
    lateinit var inboxList: Js8InboxList
    var pausedByHeartbeat = false
    lateinit var messageWindow: TextView
    var pendingSendCycles = 0
    lateinit var typingBox: EditText
    var lastLevel = 0f
    var previousScale = 0f
    lateinit var statusState: TextView
    lateinit var gridView: TextView
    lateinit var freqView: TextView
    lateinit var cycleProgress: Js8CycleProgressView
    lateinit var waterfall: WaterfallView
    lateinit var ruler: Js8RulerView
    lateinit var levelMeter: Js8LevelMeterView
    var scaleFactor = 1.0f
    /**
     * Held in Hz; `formatFrequency` turns such a value into a MHz display string.
     */
    var dialFrequency = 14078000L

    /**
     * `registerForActivityResult` must be called while the fragment is being created, which is why
     * all three launchers are property initializers; each routes its result to
     * `FragmentResultCallback` with a different code.
     */
    val frequencyLive = registerForActivityResult(K_2(1), FragmentResultCallback(this, 2))

    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain"),
        FragmentResultCallback(this, 3)
    )

    val modeObserver = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream"),
        FragmentResultCallback(this, 4)
    )

    /**
     * Posts work to the main thread, where views may be touched.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * The pattern is fixed to `Locale.US` and UTC, so month names and times do not change with the
     * device locale or time zone.
     */
    var timeFormat = SimpleDateFormat("yyyy MMM dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val dateHelper = TaskRunner(20, this)
    val callHistory = MainFragmentAction(this, 2)
    val bandHistory = ActiveFragment(this)
    val messageHistory = DecodeReceiver(this, 1)
    val decodeReceiver = DecodeReceiver(this, 0)
    val logStore = InputFilterFactory(2)
    val decodeRunnable = MainUiRunnable(this, 2)
    /**
     * `lazy` runs the `MainFragmentAction` initializer only on first access and reuses that result
     * afterwards.
     */
    val settingsLoader = lazy(MainFragmentAction(this, 9))
    /**
     * `showCallMenu` scans this list to decide whether "Show Message Inbox..." is enabled for the
     * selected call.
     */
    var lastSelection: List<MessageEntity> = emptyList()
    var trackedKeys: Set<String> = emptySet()
    var previousTrackedKeys: Set<String> = emptySet()

    /**
     * The first string of each pair becomes a label in the saved-messages submenu, with item id
     * 4000 plus its index.
     */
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

    companion object {
        // Companion fields live for the whole process and are shared by every fragment instance,
        // so they survive the fragment being recreated.
        var currentPage = 1

        var sessionInitialized = false

        var startupPrefsMigrated = false
        var micPermissionRequested = false

        // `LinkedHashMap` keeps keys in insertion order.
        val callStartTimes = LinkedHashMap<String, Long>()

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
                val tuneActive = fragment.requireView().findViewById<View>(R.id.tune_button).isActivated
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
            val mode = ModeUtils.normalizeSubmode(fragment.getPrefs().getInt("tx_submode", 0))

            val popup = fragment.createPopupMenu(anchorView)
            val menu = popup.menu
            MenuHelper.setup(menu)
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
            handlers[10] = MainFragmentActionLambda(fragment, targetCall, 1)
            fragment.addCallActions(menu, targetCall, handlers)

            // In this menu relay stays enabled for "@ALLCALL", unlike the call menu.
            menu.add(3, 22, 22, "Relay via ${targetCall ?: ""}...").isEnabled = targetCall != null
            handlers[22] = MainFragmentActionLambda(targetCall, fragment)
            menu.add(3, 23, 23, "Deselect ${targetCall ?: ""}").isEnabled = targetCall != null
            handlers[23] = MainFragmentAction(fragment, 12)

            // When no offset was found, the item is disabled, so the null offset passed to the
            // handler is never used.
            menu.add(4, 31, 30, "Remove Activity").isEnabled = frequencyFromTarget != null
            handlers[31] = SuggestionAction(frequencyFromTarget, fragment, store)

            menu.add(5, 40, 40, "Clear")
            handlers[40] = FragmentRowAction(store, 5, fragment)
            menu.add(5, 41, 41, "Clear All Lists")
            handlers[41] = MainFragmentAction(fragment, 11)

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
            val mode = ModeUtils.normalizeSubmode(fragment.getPrefs().getInt("tx_submode", 0))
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
            MenuHelper.setup(menu)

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
            MenuHelper.setup(directedMenu)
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
