/*
 * Writes the chosen logs through exportLogs on the IO dispatcher, sorting each item into an
 * exported list or a not-exported list. The report then runs after withContext returns, on the
 * caller's dispatcher. It is skipped when fragment.t() is false. A fully successful export shows a
 * toast and calls l(); otherwise a combined message goes to the builder from G0.f_2.
 */
package app.ui3

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garnedor.example.js8ui.Js8ExportFragment
import com.garnedor.example.service.NavHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportResult(fragment: Js8ExportFragment, includeAppLog: Boolean, context: Context, includeJs8Log: Boolean, includeInbox: Boolean, uri: Uri) {
    val exported = ArrayList<String>()
    val notExported = ArrayList<String>()

    // Writes the selected logs off the main thread, recording each item as exported or not.
    withContext(Dispatchers.IO) {
        exportLogs(
            includeAppLog,
            includeJs8Log,
            includeInbox,
            uri,
            fragment,
            context,
            exported,
            notExported,
        )
    }

    if (!fragment.isAdded) {
        return
    }

    // An empty not-exported list counts as success even when nothing was exported, and the toast
    // then lists no names.
    if (notExported.isEmpty()) {
        Toast.makeText(fragment.requireContext(), "Exported: ${exported.joinToString(", ")}", Toast.LENGTH_LONG).show()
        NavHelper.findNavController(fragment).navigateUp()
    } else {
        // Exported names go on one comma-separated line followed by a blank line, and each failed
        // item gets its own line.
        val message = buildString {
            if (exported.isNotEmpty()) {
                append("Exported: ").append(exported.joinToString(", ")).append("\n\n")
            }
            append("Not exported:\n").append(notExported.joinToString("\n"))
        }
        val builder = AlertDialog.Builder(fragment.requireContext())

        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }
}
