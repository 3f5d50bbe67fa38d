/*
 * Tests write API settings, then build MainActivity so the API starts, and talk to it over real
 * sockets on 127.0.0.1. Over TCP, a test connects to the app's server on a free port and exchanges
 * JSON objects, one per line, with type, value and params. Over UDP, a test binds a socket the app
 * sends events to, and answers to the event's source address. Answers echo the request's _ID in
 * params. Reads use short socket timeouts and idle the main looper between tries, because answers
 * depend on main-thread work.
 */
package api

import android.os.Looper
import androidx.preference.PreferenceManager
import com.garnedor.example.MainActivity
import com.garnedor.example.ProcessState
import com.garnedor.example.service.JS8EngineService
import java.io.BufferedReader
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The JSON API as MainActivity starts it (Js8Api.init): a TCP and a UDP client on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class NetworkApiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var activity: MainActivity

    @After
    fun reset() {
        // Stops the API server so the next test's start does not find one already running.
        Js8Api.dataCache.stopServer()
        ProcessState.closeMessageDatabase()
        Js8Api.appContext = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app with the TCP API on a free port; returns the port. */
    private fun startTcp(maxConnections: Int = 1): Int {
        reset()
        // Binds port 0 to learn a free port, then closes that socket so the app can bind the same
        // port.
        val port = ServerSocket(0).use { it.localPort }
        // The tcp_accept flag makes the app answer requests; the last TCP test turns it off to
        // show requests going unanswered.
        prefs.edit().putString("callsign", "K1ABC").putBoolean("js8cfg_api_dynamic_info", true)
            .putBoolean("js8cfg_tcp_enabled", true).putBoolean("js8cfg_tcp_accept", true).putString("js8cfg_tcp_server", "127.0.0.1")
            .putInt("js8cfg_tcp_port", port).putInt("js8cfg_tcp_max_connections", maxConnections).commit()
        // setup drives the activity through create, start and resume, which starts the API from
        // these settings.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return port
    }

    private fun connect(port: Int): Socket {
        // The server may not be listening yet when setup returns, so connecting is retried every
        // 50 ms for about five seconds.
        repeat(100) {
            try {
                // A 50 ms read timeout keeps each readLine short, so next() can idle the looper
                // between tries.
                return Socket("127.0.0.1", port).apply { soTimeout = 50 }
            } catch (e: java.io.IOException) {
                Thread.sleep(50)
            }
        }
        fail("no API server on $port")
        // fail always throws; this throw only gives the function an end with no return value.
        throw IllegalStateException()
    }

    /**
     * Each request is one JSON object on its own line, flushed at once.
     */
    private fun Socket.send(line: String) = getOutputStream().run { write("$line\n".toByteArray()); flush() }

    /** The next message of [type] the app sends on this connection (others, such as events, are skipped). */
    private fun BufferedReader.next(type: String): JSONObject {
        repeat(200) {
            // Idles the main looper before each read so work posted there runs. 200 tries at a 50
            // ms timeout allow about ten seconds.
            idle()
            try {
                // End of stream fails the test, and fail throws, so the cast below only ever sees
                // a String.
                val line = readLine() ?: fail("closed before $type")
                val json = JSONObject(line as String)
                if (json.getString("type") == type) return json
            } catch (e: SocketTimeoutException) {
            }
        }
        fail("no $type")
        throw IllegalStateException()
    }

    @Test
    fun tcpClientSendsCommandsAndGetsAnswersAndEvents() {
        val socket = connect(startTcp())
        val input = socket.getInputStream().bufferedReader()
        socket.send("""{"type":"STATION.GET_CALLSIGN","value":"","params":{"_ID":11}}""")
        input.next("STATION.CALLSIGN").let {
            assertEquals("K1ABC", it.getString("value"))
            assertEquals(11L, it.getJSONObject("params").getLong("_ID"))
        }
        socket.send("""{"type":"STATION.SET_GRID","value":"em10ab","params":{"_ID":12}}""")
        // The grid is stored upper-cased: em10ab comes back as EM10AB.
        assertEquals("EM10AB", input.next("STATION.GRID").getString("value"))
        // a decode is heard activity (RX.ACTIVITY event) and shows in the band activity at its offset
        val service = Robolectric.buildService(JS8EngineService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // Time 123430, SNR -7, offset 1510 Hz and type 3. The band activity then lists the text
        // under the key "1510", the offset as a string.
        service.engine.handler.onDecoded(123430, -7, 0.2f, 1510f, "AB1CD: K1ABC HELLO", 3, 0.5f, 0, 0)
        assertEquals("AB1CD: K1ABC HELLO", input.next("RX.ACTIVITY").getString("value"))
        socket.send("""{"type":"RX.GET_BAND_ACTIVITY","value":"","params":{"_ID":13}}""")
        val band = input.next("RX.BAND_ACTIVITY").getJSONObject("params")
        assertEquals(13L, band.getLong("_ID"))
        assertEquals("AB1CD: K1ABC HELLO", band.getJSONObject("1510").getString("TEXT"))
        socket.send("""{"type":"MODE.SET_SPEED","value":"","params":{"_ID":14,"SPEED":2}}""")
        // Speed 2 is accepted, so the answer echoes it. The refused-speed test shows a refused
        // value being answered with the speed in force.
        assertEquals(2, input.next("MODE.SET_SPEED").getJSONObject("params").getInt("SPEED"))

        // RIG.SET_FREQ has no answer: the dial goes to the service and the new band comes back as an event
        socket.send("""{"type":"RIG.SET_FREQ","value":"","params":{"_ID":15,"DIAL":7078000,"OFFSET":1200}}""")
        assertEquals(7078000L, input.next("RIG.FREQ").getJSONObject("params").getLong("DIAL"))
        // The offset lands in the preferences as the string "1200", while the dial goes out as an
        // ACTION_SET_FREQUENCY service intent.
        assertEquals("1200", prefs.getString("js8cfg_tx_offset", null))
        // Drains every intent started since, because the frequency intent need not be first in the
        // queue.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(started.any { it.action == "com.garnedor.example.ACTION_SET_FREQUENCY" && it.getLongExtra("frequency_hz", 0) == 7078000L })

        socket.send("""{"type":"TX.SET_TEXT","value":"HELLO W1AW","params":{"_ID":19}}""")
        assertEquals("HELLO W1AW", input.next("TX.TEXT").getString("value"))
        // No answer to TX.SEND_MESSAGE is awaited. The transmit queue is checked directly once
        // INBOX.MESSAGE has come back.
        socket.send("""{"type":"TX.SEND_MESSAGE","value":"CQ CQ DE K1ABC","params":{"_ID":16}}""")
        socket.send("""{"type":"INBOX.STORE_MESSAGE","value":"","params":{"_ID":17,"CALLSIGN":"W1AW","TEXT":"SEE YOU"}}""")
        // The stored message gets a positive id.
        assertTrue(input.next("INBOX.MESSAGE").getJSONObject("params").getLong("ID") > 0)
        assertTrue(activity.transmitViewModel.queue.value!!.any { it.text == "CQ CQ DE K1ABC" })
        socket.send("""{"type":"INBOX.GET_MESSAGES","value":"","params":{"_ID":18,"CALLSIGN":"W1AW"}}""")
        val stored = input.next("INBOX.MESSAGES").getJSONObject("params").getJSONArray("MESSAGES").getJSONObject(0)
        // Stored messages come back as objects with their own type, STORE, and params holding the
        // text.
        assertEquals("STORE", stored.getString("type"))
        assertEquals("SEE YOU", stored.getJSONObject("params").getString("TEXT"))

        // without the main screen, RIG.SET_TUNE goes to the service as ACTION_TUNE at the TX offset
        Js8Api.mainController = null
        socket.send("""{"type":"RIG.SET_TUNE","value":"1","params":{"_ID":20}}""")
        // The "1" sent as the value comes back as true.
        assertTrue(input.next("RIG.SET_TUNE").getJSONObject("params").getBoolean("value"))
        // last picks the newest ACTION_TUNE intent. Its tx_freq_hz is the 1200 Hz offset set by
        // RIG.SET_FREQ earlier, as a double.
        val tune = generateSequence { shadowOf(app).nextStartedService }.last { it.action == "com.garnedor.example.ACTION_TUNE" }
        assertTrue(tune.getBooleanExtra("tune_on", false))
        assertEquals(1200.0, tune.getDoubleExtra("tx_freq_hz", 0.0), 0.0)
        socket.close()
    }

    @Test
    fun badJsonIsAnsweredWithApiErrorAndTheConnectionLimitHolds() {
        val port = startTcp(maxConnections = 1)
        val first = connect(port)
        val input = first.getInputStream().bufferedReader()
        // Plain text instead of JSON draws an API.ERROR answer without closing the connection.
        first.send("STATION.GET_CALLSIGN")
        input.next("API.ERROR")
        // the first client still gets answers after the error
        first.send("""{"type":"MODE.GET_SPEED","value":"","params":{"_ID":3}}""")
        input.next("MODE.SPEED")

        // With max connections at 1, the second client still connects at the socket level, then
        // receives an error.
        val second = connect(port)
        val refused = second.getInputStream().bufferedReader().next("API.ERROR")
        assertEquals("Connections Full", refused.getString("value"))
        second.soTimeout = 2000
        // readLine returning null within two seconds means the refused connection was closed.
        assertNull(second.getInputStream().bufferedReader().readLine())
        first.close()
        second.close()
    }

    @Test
    fun refusedSpeedAndGroupsAreAnsweredWithWhatStands() {
        val socket = connect(startTcp())
        val input = socket.getInputStream().bufferedReader()
        socket.send("""{"type":"MODE.SET_SPEED","value":"","params":{"_ID":31,"SPEED":4}}""")
        assertEquals(4, input.next("MODE.SET_SPEED").getJSONObject("params").getInt("SPEED"))
        // Speed 3 is refused here, so the answer carries the speed still in force, 4.
        socket.send("""{"type":"MODE.SET_SPEED","value":"","params":{"_ID":32,"SPEED":3}}""")
        assertEquals(4, input.next("MODE.SET_SPEED").getJSONObject("params").getInt("SPEED"))
        // " @APRSIS" is refused by name despite its leading space, and the answer carries an ERROR
        // text.
        socket.send("""{"type":"STATION.SET_GROUPS","value":"","params":{"_ID":33,"GROUPS":["@RAGCHEW"," @APRSIS"]}}""")
        assertEquals("Group not allowed: @APRSIS", input.next("STATION.SET_GROUPS").getJSONObject("params").getString("ERROR"))
        socket.send("""{"type":"STATION.SET_GROUPS","value":"","params":{"_ID":34,"GROUPS":["@RAGCHEW","W1AW"]}}""")
        // W1AW, an entry without @, is left out rather than refused, so only @RAGCHEW stands.
        assertEquals("[\"@RAGCHEW\"]", input.next("STATION.SET_GROUPS").getJSONObject("params").getJSONArray("GROUPS").toString())
        socket.close()
    }

    @Test
    fun withoutTcpAcceptRequestsGoUnansweredButEventsStillCome() {
        val port = startTcp()
        // Turned off after startup, so the change has to reach the API already running.
        prefs.edit().putBoolean("js8cfg_tcp_accept", false).commit()
        val socket = connect(port)
        val input = socket.getInputStream().bufferedReader()
        socket.send("""{"type":"STATION.GET_CALLSIGN","value":"","params":{"_ID":41}}""")
        // Sleeps while the client list is empty, for up to five seconds, so the event below has
        // this connection to go to.
        repeat(100) { if (Js8Api.dataCache.clients.isEmpty()) Thread.sleep(50) }
        // Changing last_frequency makes the app send a RIG.FREQ event.
        prefs.edit().putString("last_frequency", "3578000").commit()
        input.next("RIG.FREQ")
        socket.soTimeout = 500
        idle()
        // After that event nothing else arrives within 500 ms, so the STATION.CALLSIGN request got
        // no answer.
        assertNull(runCatching { input.readLine() }.getOrNull())
        socket.close()
    }

    @Test
    fun udpClientGetsTheAppsEventsAndAnswersFromItsRequests() {
        reset()
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { server ->
            server.soTimeout = 50
            prefs.edit().putString("callsign", "K1ABC").putBoolean("js8cfg_udp_enabled", true).putBoolean("js8cfg_udp_accept", true)
                .putString("js8cfg_udp_server", "127.0.0.1").putInt("js8cfg_udp_port", server.localPort).commit()
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Sleeps, for up to five seconds, while the app's UDP sender socket is still null.
            repeat(100) { if (Js8Api.requestSender.socket == null) Thread.sleep(50) }

            fun receive(type: String): DatagramPacket {
                repeat(200) {
                    idle()
                    // A 64 KiB buffer holds any UDP datagram whole.
                    val packet = DatagramPacket(ByteArray(65536), 65536)
                    try {
                        server.receive(packet)
                        if (JSONObject(String(packet.data, 0, packet.length)).getString("type") == type) return packet
                    } catch (e: SocketTimeoutException) {
                    }
                }
                fail("no $type")
                throw IllegalStateException()
            }
            // a band change is an event the app sends to the configured server
            prefs.edit().putString("last_frequency", "3578000").commit()
            val event = receive("RIG.FREQ")
            // the server answers to where the event came from
            val request = """{"type":"STATION.GET_CALLSIGN","value":"","params":{"_ID":21}}""".toByteArray()
            server.send(DatagramPacket(request, request.size, event.socketAddress))
            val answer = receive("STATION.CALLSIGN")
            assertEquals("K1ABC", JSONObject(String(answer.data, 0, answer.length)).getString("value"))
        }
    }
}
