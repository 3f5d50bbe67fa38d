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
package com.garnedor.example.js8ui

import N.H0_2
import N.I0_2
import N.K0_2
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.radio.BandNames
import app.ui3.ActivityViewModel
import app.ui3.BandSnapshot
import app.ui3.DecodeReceiver
import app.ui3.DisplayLayout
import app.ui4.MonitorViewModel
import app.ui4.TransmitViewModel
import com.garnedor.example.ui.WaterfallView
import host.HostFragment
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject
import registry.FragmentRegistry
import settings.Js8Prefs

class Js8MainFragment : HostFragment() {
    /**
     * Dial frequency in Hz, read by applyDialState for the labels, the ruler, the map and band
     * selection.
     */
    var dialFrequency: Long = 14_078_000L
    /**
     * Raised on entry to insertMessageText and lowered in its finally block, so it is back at its
     * old value even if an edit throws.
     */
    var cqIntervalCount = 0

    // ViewModel
    lateinit var monitorVm: MonitorViewModel
    lateinit var transmitVm: TransmitViewModel
    lateinit var activityVm: ActivityViewModel

    var lastSelection: String? = null
    var lastMessage: String? = null

    // Waterfall/ruler
    lateinit var waterfall: WaterfallView
    lateinit var ruler: Js8RulerView

    // Activity
    lateinit var frameLayoutHelper: DisplayLayout
    lateinit var cycleProgress: Js8CycleProgressView

    // Visible elements
    lateinit var rxStatusView: TextView
    var dialLabel: TextView? = null
    lateinit var statusFreq: TextView
    lateinit var callsign: TextView
    lateinit var typingBox: EditText

    var currentSession: String? = null
    var dialText: String? = null
    var levelSeekBar: SeekBar? = null
    /**
     * Starts as NaN, which compares unequal to every value, itself included.
     */
    var lastLevel = Float.NaN

    // Callsigns toggle
    var ignoredCallsigns: MutableSet<String> = mutableSetOf()
    var selectedCallsigns: MutableSet<String> = mutableSetOf()

    // Session active
    var selectedCall: String? = null

    // Menu pending actions
    val pendingActions: MutableList<Pair<String, ActivityViewModel.Command>> = mutableListOf()

    // Column Order
    var columnMarginCache: ArrayList<Int>? = null

    // REPEAT BUTTONS
    var cqTimerStart = 0L
    var hbTimerStart = 0L

    //broadcasts
    lateinit var decodeReceiver: DecodeReceiver

    // UI State
    lateinit var uiHandler: Handler
    var modeObserver: Any? = null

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
        val applyGridToCallsign = Js8Prefs.getBoolean(prefs, "js8cfg_api_dynamic_info", false)
                && dynamicGrid.isNotEmpty()
        val next = if (applyGridToCallsign) "$current - $dynamicGrid" else current
        // Writes only on change to avoid needless text updates and relayouts.
        if (callsign.text.toString() != next) callsign.text = next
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
                if (!FragmentRegistry.isWhitespace(previousChar)) {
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
        val suffix: String = if (FragmentRegistry.cqActive) {
            // Countdown in whole seconds: 12,400 ms left rounds to 12, and 400 ms rounds to 0,
            // which shows "now".
            val secs = Math.round((FragmentRegistry.nextCqAt - now) / 1000.0)
            // A zero or unset next time also shows "now".
            if (FragmentRegistry.nextCqAt > 0 && secs > 0) secs.toString() else "now"
        } else "CQ"
        // The wide layout shows "CQ (12)"; the compact layout shows just "12" or "now".
        val text = if (FragmentRegistry.cqActive && !isCompactLayout()) "CQ ($suffix)" else suffix
        if (cqButton.text.toString() != text) cqButton.text = text
        // Activated state marks the CQ repeat as running.
        cqButton.isActivated = FragmentRegistry.cqActive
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
                handlers[id] = { activityVm.sendCommand(pendingActions[i].second); updateUi() }
            }

        }

        // "Directed to ..."
        menu.addSubMenu(3, 21, 21, "Directed to ${dst ?: ""}...").also { sub ->
            sub.item.isEnabled = dst != null
            A0.b_2.l0(sub)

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
                        activityVm.sendSuggest(dst, cmd)
                        if (this.shouldAutoReply()) {
                            // The suggestion is sent a second time when shouldAutoReply() returns
                            // true.
                            activityVm.sendSuggest(dst, cmd)
                        }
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
        waterfall.setBandText(BandNames.nameFor(dialFrequency))
        // The left band label is shown only in portrait orientation.
        val isportrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        var band = isportrait
        view?.findViewById<TextView>(R.id.leftBandLabel)?.let { tv ->
            val bandText = BandNames.labelFor(dialFrequency)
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

        view?.findViewById<TextView>(R.id.leftLabel)?.text = BandNames.nameFor(dialFrequency)

        val dresult = monitorVm.offsetHz().toLong()
        // Shows the dial frequency plus the audio offset: 14,078,000 Hz plus 1,500 Hz gives
        // 14,079,500 Hz.
        statusFreq.text = "Freq: ${formatDialFrequency(dialFrequency + dresult)}"

        // SWITCH BAND
        val newBand = BandNames.nameFor(dialFrequency)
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
        val suffix = if (FragmentRegistry.hbActive) {
            val secs = Math.round((FragmentRegistry.nextHbAt - now) / 1000.0)
            if (FragmentRegistry.nextHbAt > 0 && secs > 0) secs.toString() else "now"
        } else "HB"
        val label = suffix
        if (hbButton.text.toString() != label) hbButton.text = label
        hbButton.isActivated = FragmentRegistry.hbActive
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
        val controller: A0.b_2 = A.b_2(decorView).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                K0_2(window.insetsController, it).also { c -> c.g = window }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                I0_2(window, it)
            } else {
                H0_2(window, it)
            }
        }
        // The fullscreen setting defaults to false and selects which controller calls are made.
        if (readBoolSetting(false, "js8cfg_fullscreen")) {
            controller.n0()
            controller.Q()
        } else {
            controller.p0(7)
        }
    }


    // ============================================================================================== \\
    // ============================================================================================== \\
    // ==== COMPANION =============================================================================== \\
    // ============================================================================================== \\
    // ============================================================================================== \\
    companion object {
        @JvmField
        val callStartTimes = LinkedHashMap<String, Long>()

    }
}
