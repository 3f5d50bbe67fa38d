/*
 * Builds the main JS8 screen's menus and dialogs from stored preferences and from the state held
 * in the transmit and activity view models. Directed-message templates are made per callsign,
 * filling in the stored grid and the last SNR recorded for that station. The transmit menu shows
 * the current submode and toggles, and disables items that the radio state or other settings rule
 * out. ensureStationConfigured gates actions on a callsign and grid being set, and the rig error
 * dialog takes a pending error from JS8EngineService once and then clears it.
 */
package com.garnedor.example.js8ui

import A0.MathUtils
import R.FragmentRegistry
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.garnedor.example.R
import com.garnedor.example.service.JS8EngineService
import app.feedback.DispatchClickListener
import app.ui3.CancelAwareDialogFragment
import app.ui3.ClickHandler
import app.ui3.DecodeReceiver
import app.ui3.DialogActionListener
import app.ui3.DialogClickListener
import app.ui3.FragmentClickListener
import app.ui3.Js8Util
import app.ui3.MainFragmentActionLambda
import app.ui3.MainFragmentController
import app.ui3.MainMenuListener
import app.ui3.RepeatPickerAction
import app.ui3.SettingsFactory
import app.ui3.ActivityViewModel
import app.ui4.TransmitViewModel
import model.TxState

class Js8MainFragment : Fragment() {
    lateinit var ruler: Js8RulerView
    // Assigned during construction.
    val bandHistory: MainFragmentController
    lateinit var levelMeter: Js8LevelMeterView
    var lastMessage: String? = null
    var dialFrequency = 14_078_000L
    var selectedCallsigns: Set<String> = emptySet()
    lateinit var transmitVm: TransmitViewModel
    lateinit var activityVm: ActivityViewModel
    var clickHandler: ((String) -> Unit)? = null

    var lastHbTimerStart: Long = 0L
    var cqIntervalCount = 0

    // Assigned during construction.
    val resultLauncher: ActivityResultLauncher<Intent>
    val secondResultLauncher: ActivityResultLauncher<Intent>
    val handler: Handler
    val decodeReceiver: DecodeReceiver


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
        val currentMode = Js8Util.getSafeMode(prefs.getInt("tx_submode", 0))
        val autoReplyOn = getBooleanPref(false, "autoreply_enabled")
        val heartbeatOn = getBooleanPref(false, "js8cfg_hb")
        val popup = PopupMenu(ContextThemeWrapper(requireContext(), R.style.AppPopupMenu), anchor)
        MathUtils.prepareMenu(popup.menu)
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
            enabled = FragmentRegistry.enabled,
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
            setOnClickListener(DispatchClickListener(detailsText, 3, this))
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
            .setNeutralButton("Retry", DialogClickListener(0, context))
            .setNegativeButton("Cancel", DialogActionListener(context, 2, this)).create()
        // This listener is attached only here because it needs the dialog, which exists only after
        // create().
        configButton.setOnClickListener(DispatchClickListener(dialog, 4, this))
        // Touching outside the dialog does not dismiss it, so the user has to pick one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    companion object {
        /**
         * Kept in the companion object so that every instance of the fragment shares one map;
         * LinkedHashMap keeps entries in insertion order.
         */
        val callStartTimes = LinkedHashMap<Any?, Any?>()
    }


}
