/*
 * Copies chosen log files into a folder picked through the Storage Access Framework. exportLogs
 * reads each requested source fully into memory and hands the bytes to writeToFolder, which
 * creates a new document in the folder and writes it. Nothing is returned; file names go into
 * saved and "name: reason" entries into failed, lists that the caller owns. One failed file does
 * not stop the rest.
 */
package app.ui3

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import app.data.messages.AdifLog
import com.garnedor.example.js8ui.Js8ExportFragment
import java.io.File

/** Write one file into the chosen folder, using DocumentsContract on the
 *  folder's document URI. */
private fun writeToFolder(folderUri: Uri, context: Context, saved: MutableList<String>,
                          failed: MutableList<String>, name: String, data: ByteArray) {
    // Any exception here, including the two thrown below, is caught and added to failed with its
    // message.
    try {
        // The tree URI must become a document URI for the folder before createDocument accepts it
        // as the parent.
        val docId = DocumentsContract.getTreeDocumentId(folderUri)
        val folderDocUri = DocumentsContract.buildDocumentUriUsingTree(folderUri, docId)
        val fileUri = DocumentsContract.createDocument(context.contentResolver, folderDocUri,
            "application/octet-stream", name)
            ?: throw IllegalStateException("the folder did not accept the file")
        // The elvis fires only when openOutputStream returns null, because use returns the
        // non-null Unit from write; use also closes the stream.
        context.contentResolver.openOutputStream(fileUri)?.use { it.write(data) }
            ?: throw IllegalStateException("cannot write")
        // The name is added only after the write completed.
        saved.add(name)
    } catch (e: Exception) { failed.add("$name: ${e.message}") }
}

/** Read each requested source and write it into the chosen folder. */
suspend fun exportLogs(includeLog: Boolean, includeJs8Log: Boolean, includeMailbox: Boolean,
                       folderUri: Uri, fragment: Js8ExportFragment,
                       context: Context, saved: MutableList<String>,
                       failed: MutableList<String>) {
    // A missing source is recorded in failed rather than silently skipped.
    if (includeLog) {
        val src = AdifLog.adifFile(context)
        if (src.exists()) writeToFolder(folderUri, context, saved, failed, src.name, src.readBytes())
        else failed.add("${src.name}: there is no log yet")
    }
    if (includeJs8Log) {
        // Read from the app's private filesDir.
        val src = File(context.filesDir, "js8call.log")
        if (src.exists()) writeToFolder(folderUri, context, saved, failed, src.name, src.readBytes())
        else failed.add("${src.name}: there is no log yet")
    }
    if (includeMailbox) {
        // The mailbox has no source file; buildExportSummary makes the text on demand and it is
        // encoded as UTF-8.
        writeToFolder(folderUri, context, saved, failed, "js8call_inbox.txt",
            fragment.buildExportSummary(context).toByteArray(Charsets.UTF_8))
    }
}
