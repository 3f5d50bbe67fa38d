/*
 * Routes clicks from the main fragment's pop-up menus to actions on that fragment. It picks first
 * by the menu number fixed at construction and then by the clicked item's id. Most branches call
 * back into the fragment for navigation, dialogs, file erasing or table menus. Toggle items
 * instead write a boolean preference and then ask the fragment to redraw so the change shows.
 * Every branch returns true, so each click counts as handled, and any menu number other than 0 to
 * 3 falls through to the last branch.
 */
package app.ui3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import com.garnedor.example.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garnedor.example.js8ui.Js8MainFragment
import com.garnedor.example.service.JS8EngineService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Handles item clicks for the main fragment's pop-up menus; [menuId] selects
 * which menu the clicked item belongs to.
 */
class MainMenuListener(
    val fragment: Js8MainFragment,
    val menuId: Int
) : PopupMenu.OnMenuItemClickListener {

    /**
     * Each listener serves one menu, because menuId never changes after construction; a fragment
     * with several pop-ups needs one instance per menu.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (menuId) {
            0 -> {
                // Message window menu.
                when (item.itemId) {
                    // Copies only the selected part of the message window, stored under the clip
                    // label "Message Window".
                    1 -> {
                        val clipboard = fragment.requireContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val messageText = fragment.messageWindow.text
                        val selectionStart = fragment.messageWindow.selectionStart
                        val selectionEnd = fragment.messageWindow.selectionEnd
                        // The selection may run backwards and is -1 when there is none.
                        val text = messageText
                            .subSequence(minOf(selectionStart, selectionEnd).coerceAtLeast(0),
                                maxOf(selectionStart, selectionEnd).coerceAtLeast(0)).toString()
                        // With selectionStart 10 and selectionEnd 4 the copied range is characters
                        // 4 until 10; with both at -1 both ends become 0 and an empty clip is
                        // stored.
                        clipboard.setPrimaryClip(ClipData.newPlainText("Message Window", text))
                    }
                    2 -> fragment.clearTyping()
                    3 -> fragment.confirmClearActivity()
                    else -> {
                        // Suggested file name js8call-YYYYMMDD.txt (UTC date).
                        val date = SimpleDateFormat("yyyyMMdd", Locale.US)
                            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
                        // Any item id other than 1, 2 or 3 lands here; using UTC keeps the date in
                        // the suggested name independent of the device's time zone.
                        fragment.activityLauncher.launch("js8call-$date.txt")
                    }
                }
                return true
            }
            1 -> {
                when (item.itemId) {
                    // Acts on whatever call the fragment currently holds as selectedCall.
                    1 -> fragment.openCallInfo(fragment.selectedCall)
                    2 -> Js8Util.openLogFolder(fragment.requireContext())
                    // Both erase branches go through confirmErase with a prompt and a
                    // MainFragmentActionLambda; they differ only in the text and in the code, 13
                    // here and 14 below.
                    3 -> fragment.confirmErase("Are you sure you want to erase file ALL.TXT?",
                        MainFragmentActionLambda(fragment, 13))
                    // Item 4 has no case of its own, so it and any unlisted id reach the
                    // js8call_log.adi erase branch.
                    5 -> fragment.navigateSafely(R.id.Js8ImportAdif, null)
                    else -> fragment.confirmErase("Are you sure you want to erase file js8call_log.adi?",
                        MainFragmentActionLambda(fragment, 14))
                }
                return true
            }
            2 -> {
                // Items 101-104 toggle a boolean preference; any other item
                // selects the transmit submode.
                val setting = when (item.itemId) {
                    101 -> "js8cfg_multi"
                    102 -> "autoreply_enabled"
                    103 -> "js8cfg_hb"
                    104 -> "js8cfg_hb_ack"
                    else -> null
                }
                if (setting == null) {
                    // The item id itself is passed as the submode value, so submode items must not
                    // use ids 101 to 104.
                    fragment.setTxSubmode(item.itemId)
                } else {
                    val prefs = fragment.prefs
                    // Stores the opposite of the item's current check state: a checked item 102
                    // writes false to autoreply_enabled. The checkmark is not changed here, and
                    // refreshUi lets the fragment redraw from the new value.
                    prefs.edit().putBoolean(setting, !item.isChecked).apply()
                    fragment.refreshUi()
                }
                return true
            }
            3 -> {
                if (item.itemId == 1) {
                    fragment.navigateSafely(R.id.Js8Settings, null)
                } else {
                    // The engine service is stopped before the task is removed; a started service
                    // would otherwise keep running after the activity is gone.
                    fragment.requireContext().stopService(Intent(fragment.requireContext(), JS8EngineService::class.java))
                    fragment.requireActivity().finishAndRemoveTask()
                }
                return true
            }
            4 -> {
                // Ids 10 to 15 map to indexes 0 to 5 of DisplayLayout.visibilityPrefs, so item 12
                // flips the key at index 2.
                if (item.itemId in 10..15) {
                    // Visibility toggles: flip the pref, then update the layout.
                    val visId = item.itemId - 10
                    val key = DisplayLayout.visibilityPrefs[visId].first
                    // Reads the stored value rather than item.isChecked; a key never written
                    // counts as true, so the first toggle writes false.
                    val next = !fragment.prefs.getBoolean(key, true)
                    fragment.prefs.edit().putBoolean(key, next).apply()
                    // When frameLayoutHelper is null only the control visibility is reapplied.
                    fragment.frameLayoutHelper?.updateLayout()
                    fragment.applyControlVisibility()
                } else if (item.itemId == 16) {
                    // Toggle showing heartbeat acks in the tables.
                    fragment.prefs.edit().putBoolean("js8cfg_show_hb_acks", !item.isChecked).apply()
                    // Refreshes the tables at once only while hasLoaded is false; otherwise it
                    // sets hasPendingSync.
                    if (fragment.hasLoaded) fragment.hasPendingSync = true else fragment.refreshTables()
                } else if (item.itemId == 1) {
                    fragment.openCallDetail(null)
                } else if (item.itemId == 2) {
                    fragment.navigateSafely(R.id.Js8Spots, null)
                } else if (item.itemId == 4) {
                    // Ids 4 and 5 act on bandActivity, 6 and 7 on the matching callActivity menus.
                    fragment.bandActivity.showSortDialog()
                } else if (item.itemId == 5) {
                    fragment.bandActivity.showColumnMenu()
                } else if (item.itemId == 6) {
                    fragment.callActivity.showSortDialog()
                } else if (item.itemId == 7) {
                    fragment.callActivity.showColumnMenu()
                } else if (item.itemId == 8) {
                    // Jump to the Offset tab.
                    fragment.offsetVm?.selectTab(R.id.tabDemodSettings)
                } else if (item.itemId == 9) {
                    // Full screen toggle.
                    val prefs = fragment.prefs
                    prefs.edit().putBoolean("js8cfg_fullscreen", !item.isChecked).apply()
                    fragment.applyFullscreen()
                } else {
                    // Reset default layout.
                    val layout = fragment.frameLayoutHelper
                    // Item 3, item 0 and ids above 16 all reach this reset; nothing happens when
                    // frameLayoutHelper is null.
                    if (layout != null) {
                        // The divider values are set before the saved layout is reset and
                        // updateLayout runs, so the redraw uses them.
                        layout.firstDivider = 375.0f
                        layout.secondDivider = 759.0f
                        layout.thirdDivider = 374.0f
                        layout.fourthDivider = 441.0f
                        layout.fifthDivider = 657.0f
                        // Receives the helper's own prefs, not fragment.prefs.
                        Js8Util.resetSavedLayout(layout.prefs)
                        layout.updateLayout()
                    }
                }
                return true
            }
            else -> {
                when (item.itemId) {
                    1 -> {
                        val b = MaterialAlertDialogBuilder(fragment.requireContext())
                        b.setMessage(
                            // Copyright notice required by the GPL for the
                            // algorithms and protocols that are used.
                            "If you make fair use of any part of this program under " +
                            "terms of the GNU General Public License, you must display " +
                            "the following copyright notice prominently in your derivative work:\n\n" +
                            "\"The algorithms, source code, look-and-feel of WSJT-X and related " +
                            "programs, and protocol specifications for the modes " +
                            "FSK441, FT8, JT4, JT6M, JT9, JT65, JTMS, QRA64, ISCAT, MSK144 " +
                            "are Copyright (C) 2001-2018 by one or more of the following " +
                            "authors: Avery Stone, CALL1; Blake Rowan, CALL2; Casey " +
                            "Hale, CALL3; Dana Frost, CALL4; Ellis Grant, CALL5; Finley " +
                            "Shaw, CALL6; Gray Holt, CALL7; Harper Quinn, CALL8; and " +
                            "other members of the WSJT Development Group.\n\n" +
                            "Further, the source code of JS8Call contains material Copyright " +
                            "(C) 2018-2019 by Jamie Lane, CALL9.\"")
                        b.setPositiveButton(android.R.string.ok, null)
                        b.show()
                    }
                    // Item 3 has no case, so it and any other unlisted id open the user guide
                    // through an ACTION_VIEW intent.
                    2 -> fragment.openPage("About")
                    // Check for updates.
                    4 -> Js8Util.checkForUpdates(fragment.requireActivity() as AppCompatActivity, true)
                    else -> fragment.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/d6/d14/md_docs_2user__guide_2JS8Call__User__Guide.html")))
                }
                return true
            }
        }
    }
}
