/*
 * Runs the main JS8 screen: it turns preferences into labels, visibility, pane widths and the
 * cycle period, and sends TX offset changes to the view models, waterfall, preferences and engine
 * service. Changes to typing or selection flow through onTypingChanged, which updates the
 * navigation destination, pauses or resumes the heartbeat and CQ timers, refreshes the macro
 * last-decode and schedules a delayed decode refresh. selectedCall, filterText, pausedByHeartbeat
 * and progress.period are shared between methods. applySubmodeUi must set progress.period before
 * updateStatusLabel uses it, and refreshTxState always finishes by calling onTypingChanged.
 */
package com.garnedor.example.js8ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.events.StationEvents
import app.scheduler.TimerState
import app.ui3.ActivityViewModel
import app.ui3.JS8_getBandwidth
import app.ui3.LastDecode
import app.ui3.MacroExpander
import app.ui3.MainUiRunnable
import app.ui3.TextHighlighter
import app.ui3.WaterfallSettingsController
import app.ui3.isValidGrid
import app.ui3.submodeFromPref
import app.ui4.MonitorViewModel
import app.ui4.TransmitViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garnedor.example.R
import com.garnedor.example.service.JS8EngineService
import com.garnedor.example.service.NavHelper
import com.garnedor.example.ui.WaterfallView
import model.TxState
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The lateinit views and view models must be assigned before any method that touches them runs, or
 * that method throws; the nullable view fields may simply be absent.
 */
class Js8MainFragment : Fragment(R.layout.fragment_js8_main) {
    private lateinit var monitorVm: MonitorViewModel
    private lateinit var transmitVm: TransmitViewModel
    private lateinit var activityVm: ActivityViewModel
    private lateinit var waterfall: WaterfallView
    private lateinit var progress: Js8CycleProgressView
    private lateinit var typingBox: EditText
    private lateinit var btnTx: View
    private lateinit var levelSeekBar: SeekBar
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * The decode refresh is posted on the main looper and debounced by removing it before each
     * post.
     */
    private val decodeRunnable = MainUiRunnable(this)
    /**
     * Looked up by quick-message position; the second element is either the editor form id or the
     * special value "grid".
     */
    private lateinit var pendingActions: List<Pair<Int, String>>
    private var bandStatusView: TextView? = null
    private var freqView: TextView? = null
    private var messageWindow: TextView? = null
    private var selectedCall: String? = null
    private var contentView: View? = null
    /**
     * Holds the last selectedCall that was handled, so the timer pause and resume in
     * onTypingChanged runs only when the selection actually changes.
     */
    private var filterText: String? = null
    private var pendingSendCycles: Int = 0
    /**
     * Set only when onTypingChanged itself stopped the heartbeat timer, so clearing the selection
     * restarts the heartbeat only if it was running before.
     */
    private var pausedByHeartbeat: Boolean = false

    private var offsetVm: WaterfallSettingsController? = null

    private var currentSession: String? = null

    /**
     * Zero means the mode label's original text size has not been captured yet.
     */
    private var baseTextSize = 0f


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
                val txShell = txControls.findViewById<View>(R.id.toggle_tx)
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
                if (TimerState.heartbeatRunning) {
                    setHeartbeatTimerOn(false)
                    pausedByHeartbeat = true
                }
                if (TimerState.cqRunning) {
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
                             val v = root.findViewById<View>(id)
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
        ).forEach { id -> v.findViewById<View>(id).isEnabled = !lock }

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
            if (!grid.isValidGrid()) {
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
    companion object {
        /**
         * JvmField exposes the map as a static field; LinkedHashMap keeps calls in first-selection
         * order.
         */
        @JvmField
        val callStartTimes = LinkedHashMap<String, Long>()
    }
}
