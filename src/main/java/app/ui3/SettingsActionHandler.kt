/*
 * Carries out one settings action. In mode 0 it matches a string key to a command: dialogs, a
 * popup menu, navigation, engine service calls, clipboard copies or clearing stored activity. In
 * any other mode it records a typed value for the key. Each handler is built for one key and one
 * mode, and it is invoked with either the tapped view or the new value.
 */
package app.ui3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.PopupMenu
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garnedor.example.R
import com.garnedor.example.js8ui.Js8SettingsFragment
import com.garnedor.example.service.JS8EngineService
import app.ui3.Js8Util.Companion.openLogFolder
import app.ui3.Js8Util.Companion.populateConfigMenu

class SettingsActionHandler(
    private val fragment: Js8SettingsFragment,
    private val key: String,
    private val mode: Int,
) : (Any) -> Unit, ColorCallback {
    /** The colour picker's OK (DialogActionListener 4) hands the picked "#RRGGBB" here. */
    override fun onColorPicked(color: String) = invoke(color)

    override fun invoke(v: Any) {
        when (mode) {
            0 -> {
                // The cast throws if mode 0 receives anything other than a View, and this view
                // anchors the configurations popup.
                val view = v as View
                // Keys with no matching branch do nothing. The two erase keys only call
                // confirmErase, passing a prompt and a SettingsMenuAction built with 2 or 3.
                when (key) {
                    "check_updates" -> checkForUpdates(fragment.requireActivity(), true)
                    "copyright" ->
                        MaterialAlertDialogBuilder(fragment.requireContext())
                            .setMessage(
                                "If you make fair use of any part of this program under terms of the GNU General Public License, you must display the following copyright notice prominently in your derivative work:\n\n\"The algorithms, source code, look-and-feel of WSJT-X and related programs, and protocol specifications for the modes FSK441, FT8, JT4, JT6M, JT9, JT65, JTMS, QRA64, ISCAT, MSK144 are Copyright (C) 2001-2018 by one or more of the following authors: Alan Reed, Q1AAA; Brian Hale, Q1AAB; Carl Dunn, Q1AAC; Dario Conti, Q1AAD; Eric Walsh, Q1AAE; Frank Lowe, Q1AAF; Gil Santos, Q1AAG; Hugo Marsh, Q1AAH; and other members of the WSJT Development Group.\n\nFurther, the source code of JS8Call contains material Copyright (C) 2018-2019 by Ivan Cole, Q1AAI.\"",
                            )
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    "user_guide" ->
                        fragment.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://js8call-improved.github.io/JS8Call-improved/d6/d14/md_docs_2user__guide_2JS8Call__User__Guide.html"),
                            ),
                        )
                    "export_log" ->
                        fragment.findNavController()
                            .navigate(R.id.exportFrag, null, null)
                    "open_log_dir" -> openLogFolder(fragment.requireContext())
                    "configurations" -> {
                        // The popup gets the menu overlay style through a ContextThemeWrapper and
                        // is anchored to the tapped view. populateConfigMenu then fills it.
                        val menu =
                            PopupMenu(
                                ContextThemeWrapper(
                                    fragment.requireContext(),
                                    R.style.Js8MenuOverlay,
                                ),
                                view,
                            )
                        populateConfigMenu(fragment, menu)
                    }
                    "test_cat" -> {
                        // Pending edits are applied, the GPS flag is reset to null and the screen
                        // is refreshed. Only after that is the engine service sent the test-CAT
                        // action, so the test is requested once the settings have been applied.
                        fragment.applyChangedSettings()
                        fragment.vm.gpsEnabled = null
                        fragment.refresh(true)
                        fragment.requireContext().startService(
                            Intent(
                                fragment.requireContext(),
                                JS8EngineService::class.java,
                            ).setAction("com.garnedor.example.ACTION_TEST_CAT"),
                        )
                    }
                    "test_ptt" -> fragment.setEngineRunning(!fragment.vm.requesting)
                    "diag_run" -> {
                        // The diagnostics text is stored as the view model status, so the refresh
                        // shows it and diag_copy can reuse it.
                        fragment.vm.status = fragment.buildDiagnostics()
                        fragment.refresh(true)
                    }
                    "diag_copy" -> {
                        val clipboard =
                            fragment
                                .requireContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE)
                                as ClipboardManager
                        // When the status is empty, a fresh report is built instead of copying
                        // empty text.
                        val text =
                            fragment.vm.status.ifEmpty {
                                fragment.buildDiagnostics()
                            }
                        clipboard.setPrimaryClip(ClipData.newPlainText("Easy JS8 diagnostics", text))
                        fragment.showToast("Copied")
                    }
                    "reset_window_sizes" -> {
                        // All split-size keys are removed in one editor and written asynchronously
                        // by apply. Legacy keys are then cleared separately by Js8Util.
                        val editor = fragment.draft.prefs.edit()
                        for (prefKey in LayoutHelper.splitKeys) {
                            editor.remove(prefKey)
                        }
                        editor.apply()
                        Js8Util.clearLegacyKeys(fragment.draft.prefs)
                        fragment.showToast("Window sizes reset")
                    }
                    "clear_band" -> {
                        fragment.engineModel.activityStore.clearBand()
                        fragment.engineModel.refreshActivity()
                        fragment.showToast("Band Activity cleared")
                    }
                    "clear_rx" -> {
                        fragment.engineModel.activityStore.clearRx()
                        fragment.engineModel.refreshActivity()
                        fragment.showToast("RX Activity cleared")
                    }
                    "clear_call" -> {
                        fragment.engineModel.activityStore.clearCall()
                        fragment.engineModel.refreshActivity()
                        fragment.showToast("Call Activity cleared")
                    }
                    "clear_all" -> {
                        // All three stores are cleared before a single refreshActivity call, so
                        // the activity view is refreshed once rather than three times.
                        fragment.engineModel.activityStore.clearBand()
                        fragment.engineModel.activityStore.clearCall()
                        fragment.engineModel.activityStore.clearRx()
                        fragment.engineModel.refreshActivity()
                        fragment.showToast("All Activity cleared")
                    }
                    "erase_all_txt" ->
                        fragment.confirmErase(
                            "Are you sure you want to erase file ALL.TXT?",
                            SettingsMenuAction(fragment, 2),
                        )
                    "erase_adi" ->
                        fragment.confirmErase(
                            "Are you sure you want to erase file js8call_log.adi?",
                            SettingsMenuAction(fragment, 3),
                        )
                    "exit" -> {
                        // The engine service is stopped first, and then the activity finishes and
                        // its task is removed from the recents list.
                        fragment.requireContext().stopService(Intent(fragment.requireContext(), JS8EngineService::class.java))
                        fragment.requireActivity().finishAndRemoveTask()
                    }
                }
            }
            else -> {
                // Any non-zero mode stores the value as a String in the draft cache under this
                // key, and the cast throws for other types. The SettingsRunnable is posted to the
                // content view instead of running inline, so it runs on a later pass of the UI
                // message loop.
                fragment.draft.cache[key] = v as String
                fragment.content.post(SettingsRunnable(fragment, 6))
            }
        }
    }
}

/** The split-size keys under the name this handler reads them by. */
private object LayoutHelper {
    val splitKeys get() = SplitPaneUtils.splitKeys()
}

/** A changed activity store is saved and shown through the view model's change count. */
private fun ActivityViewModel.refreshActivity() = notifyChanged()

private fun DecodeStore.clearCall() = clearCalls()

/** The app's activity is an AppCompatActivity (MainActivity). */
private fun checkForUpdates(activity: androidx.fragment.app.FragmentActivity, manual: Boolean) =
    Js8Util.checkForUpdates(activity as androidx.appcompat.app.AppCompatActivity, manual)
