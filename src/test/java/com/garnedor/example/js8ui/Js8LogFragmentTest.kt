/*
 * Tests the log entry screen opened for a call. Cancel returns to the main destination and no ADIF
 * file is created. A field row added by hand comes back as a single row after the fragment is
 * detached and attached. Add to Log writes the ADIF and CSV logs and sends the record to a UDP
 * listener and a TCP listener on loopback, whose ports are set through preferences. Each test
 * clears Js8Api.appContext so that MainActivity's start sets it up for this test's application.
 */
package com.garnedor.example.js8ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import api.Js8Api
import app.data.messages.AdifLog
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import com.garnedor.example.findByText
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Js8LogFragmentTest {

    @Test
    fun cancelGoesBackToTheMainScreenAndLogsNothing() {
        Js8Api.appContext = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.action_mainFragment_to_callInfoFragment, bundleOf("call" to "K1ABC"))
        shadowOf(Looper.getMainLooper()).idle()
        // Cancel is searched by its label across the whole host view, not only inside the log
        // fragment.
        findByText(activity.findViewById<View>(R.id.nav_host_fragment)!!, "Cancel")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        assertFalse(AdifLog.adifFile(activity).exists())
    }

    @Test
    fun anAddedFieldComesBackOnceWhenTheViewIsMadeAgain() {
        Js8Api.appContext = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.callInfoFragment, bundleOf("call" to "K1ABC"))
        shadowOf(Looper.getMainLooper()).idle()
        val log = host.childFragmentManager.fragments.filterIsInstance<Js8LogFragment>().single()
        findByText(log.requireView(), "Add New Field")!!.performClick()
        // Each fieldRows entry pairs a name EditText with a value EditText, as the ADIF check in
        // the last test shows; the last pair is the row just added.
        val row = log.fieldRows.last() as kotlin.Pair<*, *>
        (row.first as EditText).setText("QTH")
        (row.second as EditText).setText("BOSTON")
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // instance, so fieldRows must not gain a second copy of the added row.
        host.childFragmentManager.beginTransaction().detach(log).commitNow()
        host.childFragmentManager.beginTransaction().attach(log).commitNow()
        assertEquals(1, log.fieldRows.size)
    }

    @Test
    fun addToLogWritesAdifAndCsvAndSendsToN1mmAndN3fjp() {
        Js8Api.appContext = null // a fresh process: MainActivity's start inits Js8Api once a process, and each test has its own application
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Both listeners bind port 0 on loopback so the system picks free ports, which are then
        // written to the preferences; the 5-second timeouts make receive and accept throw rather
        // than hang if nothing arrives.
        val loopback = InetAddress.getByName("127.0.0.1")
        DatagramSocket(0, loopback).use { n1mm ->
            ServerSocket(0, 1, loopback).use { n3fjp ->
                n1mm.soTimeout = 5000
                n3fjp.soTimeout = 5000
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("js8cfg_n1mm_enabled", true).putString("js8cfg_n1mm_server", "127.0.0.1").putInt("js8cfg_n1mm_port", n1mm.localPort)
                    .putBoolean("js8cfg_n3fjp_enabled", true).putString("js8cfg_n3fjp_server", "127.0.0.1").putInt("js8cfg_n3fjp_port", n3fjp.localPort)
                    .commit()
                // Call and grid are passed in lowercase. The call field shows the call as passed,
                // while both logs hold the values upper-cased. The dial frequency of 14078000 Hz
                // shows in the CSV as 14.078000.
                host.navController.navigate(R.id.callInfoFragment, bundleOf("call" to "k1abc", "grid" to "fn42", "freq_hz" to 14078000L))
                shadowOf(Looper.getMainLooper()).idle()
                val log = host.childFragmentManager.fragments.filterIsInstance<Js8LogFragment>().single()
                assertEquals("k1abc", (log.fieldViews["call"] as EditText).text.toString())

                findByText(log.requireView(), "Add New Field")!!.performClick()
                val row = log.fieldRows.last() as kotlin.Pair<*, *>
                (row.first as EditText).setText("QTH")
                (row.second as EditText).setText("BOSTON")
                findByText(log.requireView(), "Add to Log")!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()

                // Read as ISO-8859-1, so each byte is one character when the field lengths are
                // matched.
                val adif = AdifLog.adifFile(activity).readText(Charsets.ISO_8859_1)
                assertTrue(adif, adif.contains("<call:5>K1ABC") && adif.contains("<QTH:6>BOSTON"))
                assertTrue(File(activity.filesDir, "js8call.log").readText().contains(",K1ABC,FN42,14.078000,"))
                val packet = DatagramPacket(ByteArray(4096), 4096)
                // The UDP datagram carries the ADIF record itself, starting with the call field.
                n1mm.receive(packet)
                assertTrue(String(packet.data, 0, packet.length).startsWith("<call:5>K1ABC"))
                // One TCP connection is accepted and two lines are read from it: the record, with
                // the call inside an fldCall element, then the check-log command.
                n3fjp.accept().use {
                    val lines = it.getInputStream().bufferedReader()
                    assertTrue(lines.readLine().contains("<fldCall>K1ABC</fldCall>"))
                    // then, on the same connection, N3FJP is asked to refresh its log
                    assertEquals("<CMD><CHECKLOG></CMD>", lines.readLine())
                }
            }
        }
    }
}
