/*
 * Shows an export options panel with three file checkboxes and Export and Cancel buttons, and
 * builds a tab-separated text dump of the message store. onCreateView creates the checkboxes that
 * the lateinit fields then hold, so those fields must not be read before the view exists.
 * buildExportSummary does not depend on the view: it reads the saved callsign, loads every message
 * off the main thread, then formats each shown message as one line.
 */
package com.garnedor.example.js8ui

import android.content.Context
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import app.data.messages.MessageRepository
import app.data.messages.allMessages
import androidx.fragment.app.Fragment as HostFragment
import app.ui3.ExportFolderAction
import app.ui3.MessageUtils
import app.ui3.RowComparator
import app.ui3.ViewFactory
import app.ui3.exportResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Export options panel: checkboxes for the files to export, with Export and Cancel buttons.
class Js8ExportFragment : HostFragment() {
    lateinit var ui: ViewFactory
    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    @JvmField
    val saveLauncher = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri -> onFolderPicked(uri) }

    lateinit var adif: CheckBox
    lateinit var csv: CheckBox
    lateinit var inboxCheckBox: CheckBox

    // Builds the exported text: one line per shown message, sorted, with times in UTC.
    suspend fun buildExportSummary(context: Context): String {
        // A fresh formatter is made for each call because SimpleDateFormat holds mutable state; in
        // UTC an at value of 0 prints as 1970-01-01 00:00.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // requireContext throws when the fragment is not attached, so this method must only run
        // while it is.
        val hostContext = requireContext()
        val mycall = hostContext.getSharedPreferences(
            hostContext.packageName + "_preferences", Context.MODE_PRIVATE
        ).getString("callsign", "").orEmpty().uppercase(Locale.US)
        val repository = MessageRepository.getInstance(context)
        // Only the repository read moves to the IO dispatcher; filtering, sorting and formatting
        // run on the caller's dispatcher.
        val all = withContext(Dispatchers.IO) { repository.allMessages() }
        // A row is Rx only when its sender is non-empty and differs from the callsign, ignoring
        // case, so an empty sender gives Tx. Every row ends in a newline and rows are joined with
        // nothing, so an empty list gives an empty string.
        return MessageUtils.filterShown(all)
            .sortedWith(RowComparator(1))
            .joinToString("") { m ->
                val rx = !m.senderCallsign.isNullOrEmpty() && !m.senderCallsign.equals(mycall, ignoreCase = true)
                buildString {
                    append(fmt.format(Date(m.timestamp)))
                    append('\t').append(if (rx) "Rx" else "Tx")
                    append('\t').append(m.dialHz ?: "")
                    append('\t').append(m.frequency ?: "")
                    append('\t').append(m.snr ?: "")
                    append('\t').append(m.senderCallsign ?: "")
                    append('\t').append(m.conversationId)
                    // Null text is passed as an empty string, both here and in the last column.
                    append('\t').append(MessageUtils.displayText(m))
                    append('\t').append(m.text ?: "")
                    append('\n')
                }
            }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        val context = requireContext()
        ui = ViewFactory(context)

        val checkboxContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        // Only the ADIF box starts checked.
        adif = ui.createCheckBox(true, "Log (js8call_log.adi)    ADIF, for logbook programs")
        csv = ui.createCheckBox(false, "Log (js8call.log)    the PC's plain text copy of the log")
        inboxCheckBox = ui.createCheckBox(false, "Message Inbox    received and held messages")

        checkboxContainer.addView(adif)
        checkboxContainer.addView(csv)
        checkboxContainer.addView(inboxCheckBox)

        // Each control gets its own ExportFolderAction, told apart by the integer: 0 for the panel
        // itself, 1 for Export and 2 for Cancel.
        val bottomButtons = listOf("Export..." to ExportFolderAction(this, 1), "Cancel" to ExportFolderAction(this, 2))
        return ui.createPanel("Export Options", ExportFolderAction(this, 0), checkboxContainer, bottomButtons)
    }

    // The folder picked for an export is kept as the next picker's starting place, and the ticked
    // files are written into it.
    fun onFolderPicked(uri: Uri?) {
        if (uri == null) return
        val context = requireContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("js8cfg_export_folder", uri.toString()).apply()
        lifecycleScope.launch {
            exportResult(this@Js8ExportFragment, adif.isChecked, context, csv.isChecked, inboxCheckBox.isChecked, uri)
        }
    }
}
