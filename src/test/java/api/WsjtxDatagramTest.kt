package api

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.garnedor.example.MainActivity
import com.garnedor.example.ProcessState
import com.garnedor.example.R
import com.garnedor.example.findByText
import com.garnedor.example.service.JS8EngineService
import com.garnedor.example.js8ui.Js8MainFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketAddress
import java.net.SocketTimeoutException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WSJT-X datagrams (status, decode, QSO logged) from the running app to a UDP listener on the configured port, and requests back. */
@RunWith(RobolectricTestRunner::class)
class WsjtxDatagramTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        ProcessState.closeMessageDatabase()
        Js8Api.appContext = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A string is a 4-byte length followed by that many bytes, so length 3 then "JS8" reads "JS8".
     * A negative length reads as "" with nothing more consumed.
     */
    private fun DataInputStream.string(): String = readInt().let { if (it < 0) "" else String(ByteArray(it).also { b -> readFully(b) }) }

    /** The next datagram of WSJT-X message [type] that [accept] takes, read past its header (magic, schema, type, id). */
    private fun DatagramSocket.next(type: Int, accept: (DataInputStream) -> Boolean = { true }): DataInputStream {
        repeat(200) {
            idle()
            val packet = DatagramPacket(ByteArray(65536), 65536)
            try {
                receive(packet)
            } catch (e: SocketTimeoutException) {
                // A timeout moves on to the next try; 200 tries at 50 ms allow about ten seconds.
                return@repeat
            }
            val input = DataInputStream(ByteArrayInputStream(packet.data, 0, packet.length))
            // Every datagram must begin with this magic number. The schema number after it is read
            // and ignored.
            assertEquals(0xADBCCBDA.toInt(), input.readInt())
            input.readInt()
            // Type and id are checked first. accept runs last and reads on from the id, so it may
            // consume body fields before the stream is returned.
            if (input.readInt() == type && input.string() == "JS8" && accept(input)) return input
        }
        fail("no WSJT-X message $type")
        throw IllegalStateException()
    }


    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /** Starts the app as K1ABC at FN42 with WSJT-X datagrams going to [listener]'s port on 127.0.0.1. */
    private fun start(listener: DatagramSocket): MainActivity {
        reset()
        // 50 ms, so next() gets back to idling the looper often.
        listener.soTimeout = 50
        prefs.edit().putString("callsign", "K1ABC").putString("grid", "FN42").putBoolean("js8cfg_wsjtx_enabled", true)
            .putString("js8cfg_wsjtx_server", "127.0.0.1").putInt("js8cfg_wsjtx_port", listener.localPort).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun statusDecodeAndLoggedQsoReachTheListener() {
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { listener ->
            val activity = start(listener)
            val service = Robolectric.buildService(JS8EngineService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
            idle()

            // status: a new TX offset
            prefs.edit().putString("js8cfg_tx_offset", "1234").commit()
            // Status messages repeat, so accept keeps only the one whose first long equals
            // 14078000 + 1234 = 14079234.
            val status = listener.next(1) { it.readLong() == 14078000L + 1234 }
            // Three strings and three booleans are skipped to reach the offset 1234. The int after
            // it is skipped too, and then the station's call and grid follow.
            assertEquals("JS8", status.string())
            repeat(3) { status.string() }
            repeat(3) { status.readBoolean() }
            assertEquals(1234, status.readInt())
            status.readInt()
            assertEquals("K1ABC", status.string())
            assertEquals("FN42", status.string())

            // decode
            service.engine.handler.onDecoded(123430, -7, 0.2f, 1510f, "AB1CD: K1ABC HELLO", 3, 0.5f, 0, 0)
            val decode = listener.next(2)
            assertTrue(decode.readBoolean())
            // The time is milliseconds since midnight: 123430 is 12:34:30, giving (12·3600 + 34·60
            // + 30)·1000 = 45,270,000.
            assertEquals((12 * 3600 + 34 * 60 + 30) * 1000, decode.readInt())
            assertEquals(-7, decode.readInt())
            // The double read here is not checked; the offset 1510 Hz follows as an int.
            decode.readDouble()
            assertEquals(1510, decode.readInt())
            assertEquals("JS8", decode.string())
            assertEquals("AB1CD: K1ABC HELLO", decode.string())

            // QSO logged, from the log form
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            // Opens the call info screen with a lower-case call and grid; the logged QSO must
            // carry them upper-cased.
            host.navController.navigate(R.id.callInfoFragment, bundleOf("call" to "ab1cd", "grid" to "em10", "freq_hz" to 14078000L))
            idle()
            // Clicking Add to Log sends a type 5 datagram, then a type 12 one whose text holds the
            // ADIF record with <call:5>AB1CD.
            findByText(host.requireView(), "Add to Log")!!.performClick()
            val logged = listener.next(5)
            // Skips the long, int and byte that come before the call in the type 5 body.
            logged.readLong(); logged.readInt(); logged.readByte()
            assertEquals("AB1CD", logged.string())
            assertEquals("EM10", logged.string())
            assertTrue(listener.next(12).string().contains("<call:5>AB1CD"))
        }
    }

    /** A WSJT-X Free Text request as a server sends it to [to]: header (magic, schema, type 9, id), text, send flag. */
    private fun freeText(text: String, to: SocketAddress) = ByteArrayOutputStream().also {
        DataOutputStream(it).run {
            writeInt(0xADBCCBDA.toInt()); writeInt(3); writeInt(9); writeInt(3); write("SRV".toByteArray())
            // The length prefix uses text.length, which matches the byte count for ASCII texts
            // like these.
            writeInt(text.length); write(text.toByteArray()); writeBoolean(false)
        }
    }.toByteArray().let { DatagramPacket(it, it.size, to) }

    @Test
    fun freeTextFromTheWsjtxServerFillsTheTypingBoxOnlyWhileAccepted() {
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { listener ->
            val activity = start(listener)
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val typed = { (host.childFragmentManager.primaryNavigationFragment as Js8MainFragment).typingBox.text.toString() }
            // the server answers to where the app's datagrams come from
            prefs.edit().putString("js8cfg_tx_offset", "1234").commit()
            val packet = DatagramPacket(ByteArray(65536), 65536)
            // Waits for the first datagram that the offset change triggers, to learn the app's
            // source address and port.
            while (runCatching { listener.receive(packet) }.isFailure) idle()
            val appAddress = packet.socketAddress

            listener.send(freeText("NOT ACCEPTED", appAddress))
            // About 300 ms of sleeping and idling gives a request that was not accepted time to
            // reach the typing box if it were going to.
            repeat(10) { Thread.sleep(30); idle() }
            assertNotEquals("NOT ACCEPTED", typed())

            prefs.edit().putBoolean("js8cfg_wsjtx_accept", true).commit()
            // the settings pass runs on the API thread
            repeat(100) { if (!Js8Api.config!!.accept) Thread.sleep(20) }
            listener.send(freeText("HELLO W1AW", appAddress))
            // Polls until the typing box shows the text, idling so the main-thread update can run.
            repeat(100) { if (typed() != "HELLO W1AW") { Thread.sleep(20); idle() } }
            assertEquals("HELLO W1AW", typed())
        }
    }
}
