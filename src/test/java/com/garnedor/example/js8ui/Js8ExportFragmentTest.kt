/*
 * Checks the export screen end to end. The test first seeds an ADIF log, a CSV log file and one
 * inbox message. It then reaches the export screen through the view menu's settings sheet, ticks
 * the CSV and inbox boxes, and answers the folder picker with a tree URI served by PickedFolder.
 * Last, it reads back the three files written into that provider's directory and checks the
 * closing toast. PickedFolder maps each document id straight to a file name in a cache directory,
 * so whatever the app writes through the documents API can be read back as plain files.
 */
package com.garnedor.example.js8ui

import com.garnedor.example.ProcessState
import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.data.messages.AdifLog
import app.data.messages.MessageEntity
import app.data.messages.MessageRepository
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import com.garnedor.example.findByText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Js8ExportFragmentTest {
    /** The folder the user picks: a documents provider over a plain directory. */
    class PickedFolder : DocumentsProvider() {
        /**
         * Recomputed on each access under the app's cache directory; the test reads that same
         * picked directory after the export.
         */
        private val dir get() = File(context!!.cacheDir, "picked").apply { mkdirs() }
        override fun onCreate() = true
        /**
         * Every id is accepted as a child, so the provider never rejects a document URI under the
         * picked tree.
         */
        override fun isChildDocument(parentDocumentId: String, documentId: String) = true
        override fun queryRoots(projection: Array<String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))
        override fun queryDocument(documentId: String, projection: Array<String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
        override fun queryChildDocuments(parentDocumentId: String, projection: Array<String>?, sortOrder: String?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
        /**
         * The display name becomes both the document id and the file name, so a created document
         * later opens as that same file; createNewFile leaves an existing file untouched.
         */
        override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String =
            displayName.also { File(dir, it).createNewFile() }
        override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, documentId), ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * After the test it also closes the database this test opened, clearing the repository
     * singleton along with it.
     */
    @Before // another test class may have left its database open
    @After
    fun closeDatabase() {
        ProcessState.closeMessageDatabase()
    }


    @Test
    fun exportsTheTickedLogsIntoThePickedFolder() {
        val context = RuntimeEnvironment.getApplication()
        // Registers PickedFolder under the authority test.picked, which the tree URI handed back
        // from the picker below names, so the export writes through this provider.
        Robolectric.buildContentProvider(PickedFolder::class.java).create(ProviderInfo().apply {
            authority = "test.picked"; exported = true; grantUriPermissions = true
            readPermission = "android.permission.MANAGE_DOCUMENTS"; writePermission = readPermission
        })
        // Seeds the three sources the export reads: the ADIF log file, the CSV log in the files
        // directory, and one inbox message stored at time 0 on 14078000 Hz.
        AdifLog.adifFile(context).writeText("JS8Call ADIF Export<eoh>\n<call:5>K1ABC <eor>\n")
        File(context.filesDir, "js8call.log").writeText("2026-01-02,10:00:00,K1ABC\n")
        runBlocking { MessageRepository.getInstance(context).insert(MessageEntity(0L, "K1ABC", 0, "K1ABC", "HELLO", 0L, null, null, 1, false, null, 14078000L)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The quick settings sheet (VIEW, Settings…), its Log page's Export Log... button.
        activity.findViewById<View>(R.id.button_view_menu)!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with item 2; idling the main looper then makes
        // the sheet's fragment the primary navigation fragment that the loop below searches.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(2))
        shadowOf(Looper.getMainLooper()).idle()
        // Each label is searched in the current primary navigation fragment, which changes after
        // each click once the looper is idled.
        for (label in listOf("Log", "Export Log...")) {
            findByText(host.childFragmentManager.primaryNavigationFragment!!.requireView(), label)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val fragment = host.childFragmentManager.primaryNavigationFragment as Js8ExportFragment
        // Only the CSV and inbox boxes are ticked here, yet the ADIF file is expected in the
        // folder too.
        fragment.csv.isChecked = true
        fragment.inboxCheckBox.isChecked = true

        findByText(fragment.requireView(), "Export...")!!.performClick()
        // The export button must start a tree picker for a result; the test answers it with
        // RESULT_OK and a tree URI for the root of test.picked.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri("test.picked", "root")))
        // The export finishes off the main thread; the test polls for up to 5 seconds, sleeping 10
        // ms and idling the main looper each round, and treats the first toast as the end.
        val end = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val picked = File(context.cacheDir, "picked")
        assertEquals(AdifLog.adifFile(context).readText(), File(picked, "js8call_log.adi").readText())
        assertEquals("2026-01-02,10:00:00,K1ABC\n", File(picked, "js8call.log").readText())
        // The inbox line is tab-separated: the formatted time, Rx, the frequency in Hz, two empty
        // fields, three call fields and the message text, ending with a newline.
        assertEquals("1970-01-01 00:00\tRx\t14078000\t\t\tK1ABC\tK1ABC\tK1ABC\tHELLO\n", File(picked, "js8call_inbox.txt").readText())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exported: js8call_log.adi"))
    }
}
