/*
 * Drives the APRS forms of the editor destination through the app's navigation graph and captures
 * the command each one posts as a "js8_aprs" fragment result. The send helper opens a form by its
 * "form" argument, fills the recipient and the optional message, presses Insert and returns what
 * the listener caught. The test checks the message, email, text and grid commands. It also checks
 * that an empty recipient posts nothing and leaves Insert disabled.
 */
package com.garnedor.example.js8ui

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Js8AprsFragmentTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private var sent: String? = null

    init {
        // The app's graph, opening on the APRS editor; each form below is then opened on top of it.
        host.navController.setGraph(host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.editorFragment) }, null)
        host.childFragmentManager.setFragmentResultListener("js8_aprs", activity) { _, b -> sent = b.getString("text") }
    }

    // Opens the form, fills it and presses Insert; returns the APRS command handed on, or null.
    private fun send(form: String, to: String, message: String?): String? {
        // Cleared first so that a form which posts nothing returns null, not the previous form's
        // command.
        sent = null
        host.navController.navigate(R.id.editorFragment, bundleOf("form" to form))
        // Runs the pending navigation so the form's views exist before they are looked up by id.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.aprs_to)!!.setText(to)
        message?.let { activity.findViewById<EditText>(R.id.aprs_message)!!.setText(it) }
        activity.findViewById<TextView>(R.id.aprs_insert)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return sent
    }

    @Test
    fun formsBuildTheAprsisCommandsAndRefuseMissingFields() {
        // The stored message number is 7, and the three messaging forms end in {08, {09 and {10:
        // each send takes the next number, padded to two digits. The grid form carries no number.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("js8cfg_aprs_msg_number", 7).commit()
        assertEquals("@APRSIS CMD :KT7RUN   :HELLO{08", send("msg", "kt7run", "hello"))
        assertEquals("@APRSIS CMD :EMAIL-2  :A@B.COM HI{09", send("email", "a@b.com", "hi"))
        assertEquals("@APRSIS CMD :SMSGTE   :@5551234 CALL ME{10", send("txt", "5551234", "call me"))
        assertEquals("@APRSIS GRID FN20", send("grid", "fn20", null))

        assertNull(send("msg", "", "no callsign"))
        assertFalse(activity.findViewById<TextView>(R.id.aprs_insert)!!.isEnabled)
    }
}
