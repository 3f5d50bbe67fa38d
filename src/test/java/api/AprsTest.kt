/*
 * Robolectric tests that start MainActivity with a callsign, a ten-minute beacon setting, and an
 * APRS-IS host and port pointing at a local ServerSocket, then take the engine service
 * MainActivity started. A receiver collects every queue-TX and APRS-notice broadcast, so tests can
 * check beacon texts and notices. The ServerSocket plays the APRS-IS server: tests read the login
 * and lines the client writes and send lines back. The main looper is idled, or advanced in
 * simulated time, to drive the service's timers. reset clears shared state so each test starts
 * alike.
 */
package api

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.garnedor.example.MainActivity
import com.garnedor.example.ProcessState
import com.garnedor.example.service.JS8EngineService
import com.garnedor.example.service.TimedMessage
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** APRS: the GPS beacon the service starts from its setting, and the service's APRS-IS client on a local server (host, port and full feed from the settings). */
@RunWith(RobolectricTestRunner::class)
class AprsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sent = mutableListOf<Intent>()
    /**
     * Port 0 picks a free port, and a backlog of 1 is enough for the single client connection. The
     * port is written into the settings before the service starts.
     */
    private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
    private lateinit var service: JS8EngineService

    @Before
    fun startFromMainActivity() {
        // Runs the teardown first, so state left in the process by an earlier test does not leak
        // into this one.
        reset()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // commit writes synchronously, so MainActivity and the service read these values when they
        // start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("callsign", "K1ABC").putString("js8cfg_aprs_beacon", "10")
            .putString("js8cfg_aprs_server", "127.0.0.1").putInt("js8cfg_aprs_port", server.localPort).putBoolean("js8cfg_aprs_relay", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val filter = IntentFilter().apply { addAction("com.garnedor.example.ACTION_QUEUE_TX"); addAction("com.garnedor.example.ACTION_APRS_NOTICE") }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                sent.add(intent)
            }
        }, filter)
        // nextStartedService takes the intent MainActivity started, and the service is created and
        // given a start command by hand, since Robolectric does not run started services itself.
        service = Robolectric.buildService(JS8EngineService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        idle()
    }

    @After
    fun reset() {
        // Guarded because reset also runs at the start of setup, before service is assigned.
        if (::service.isInitialized) service.aprsClient.closeSocket()
        if (::service.isInitialized) server.close()
        ProcessState.closeMessageDatabase()
        Js8Api.appContext = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps only beacon texts, since the receiver also collects notices and other queued texts.
     */
    private fun beacons() = sent.mapNotNull { it.getStringExtra("queue_tx_text") }.filter { it.startsWith("@APRSIS GRID ") }

    @Test
    fun gpsBeaconSendsTheGridOnItsSchedule() {
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(lat: Double, lon: Double) = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
        })
        // The first fix is beaconed as soon as the looper idles; 42.36, -71.06 falls in grid
        // square FN42.
        fix(42.36, -71.06)
        idle()
        assertEquals(1, beacons().size)
        assertTrue(beacons()[0], beacons()[0].startsWith("@APRSIS GRID FN42"))

        // no beacon before the 10 minutes are up; the next one with the fix at that time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        fix(40.71, -74.0)
        idle()
        assertEquals(1, beacons().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        fix(40.71, -74.0)
        idle()
        assertEquals(2, beacons().size)
        // The second beacon carries the fix current at send time (40.71, -74.0, in FN30), not the
        // first position.
        assertTrue(beacons()[1], beacons()[1].startsWith("@APRSIS GRID FN30"))
    }

    @Test
    fun aprsIsClientLogsInSendsItsQueueAndReadsMessages() {
        server.use {
            server.soTimeout = 5000
            val client = service.aprsClient
            // Both lines are queued before the client connects. The second is stamped 301 seconds
            // ago, just over five minutes, so it is expected to be dropped as too old.
            client.queue.addLast(TimedMessage(System.currentTimeMillis(), "K1ABC>APRS,TCPIP*::W1AW     :HELLO{7\r\n"))
            client.queue.addLast(TimedMessage(System.currentTimeMillis() - 301000L, "K1ABC>APRS,TCPIP*::W1AW     :STALE{6\r\n"))
            // the full feed (relay on) connects at the client's once-a-minute check
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            // accept waits up to the 5-second soTimeout set above and throws if the client never
            // connects.
            server.accept().use { peer ->
                val input = peer.getInputStream().bufferedReader()
                val login = input.readLine()
                // The login must be the first line, ahead of any queued line; its pass value is
                // not checked.
                assertTrue(login, login.startsWith("user K1ABC pass ") && login.endsWith(" filter t/m"))
                assertEquals("K1ABC>APRS,TCPIP*::W1AW     :HELLO{7", input.readLine())
                // Three server lines: a comment starting with # that must yield no notice, and two
                // messages to this station, the second addressed to the K1ABC-9 SSID. Addressee
                // fields are padded to nine characters.
                peer.getOutputStream().write("# server comment\r\nW1AW>APRS,TCPIP*::K1ABC    :HI THERE{3\r\nW1AW>APRS,TCPIP*::K1ABC-9  :73{4\r\n".toByteArray())
                peer.getOutputStream().flush()
                fun notices() = sent.filter { it.action!!.endsWith("APRS_NOTICE") }.map { it.getStringExtra("text") }
                // The client reads on another thread, so the loop alternates idling the main
                // looper (which delivers broadcasts) with short sleeps, for up to about five
                // seconds.
                for (i in 0 until 100) {
                    idle()
                    if (notices().size >= 2) break
                    Thread.sleep(50)
                }
                // an addressee with an SSID is read too
                assertEquals(listOf("W1AW>K1ABC: HI THERE", "W1AW>K1ABC-9: 73"), notices())
                // the five-minute-old line was dropped, not sent
                peer.soTimeout = 200
                // With a 200 ms timeout, the next read either times out or hits end of stream.
                // Both give null, proving no line followed HELLO.
                assertTrue(runCatching { input.readLine() }.getOrNull() == null)
            }
        }
    }

    @Test
    fun heardAprsisDecodesReachAprsIsOnlyWhileSpottingThem() {
        server.use {
            server.soTimeout = 5000
            // Two heard texts from KD0ABC to the @APRSIS group: a grid report and a CMD carrying
            // an APRS message.
            val heard = listOf("KD0ABC: @APRSIS GRID EN34LX", "KD0ABC: @APRSIS CMD :N0XYZ:text{12")
            fun hear() = heard.forEachIndexed { i, text ->
                service.engine.handler.onDecoded(123400 + 15 * i, -5, 0.1f, 1200f + 300 * i, text, 3, 0.5f, 0, 0)
                idle()
            }
            // "aprs_is" off: nothing queued, nothing connects
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("aprs_is", false).commit()
            hear()
            // Clears the decodes recorded while aprs_is was off, so the second pass starts with
            // none recorded.
            service.recentDecodes.clear()
            // on (the default): a position and a message with the heard station as source
            PreferenceManager.getDefaultSharedPreferences(app).edit().remove("aprs_is").commit()
            hear()
            // Had the off pass queued anything, it would arrive here before the position line
            // checked below.
            server.accept().use { peer ->
                val input = peer.getInputStream().bufferedReader()
                assertTrue(input.readLine().startsWith("user K1ABC pass "))
                // The heard grid EN34LX becomes an APRS position line, with KD0ABC as source and
                // latitude and longitude in degrees and decimal minutes.
                assertEquals("KD0ABC>APRS,TCPIP*:!4459.88N/09300.25W-", input.readLine())
                // The CMD text after its colon becomes an APRS message to N0XYZ. The addressee is
                // padded to nine characters and the {12 message number is kept.
                assertEquals("KD0ABC>APRS,TCPIP*::N0XYZ    :text{12", input.readLine())
            }
        }
    }
}
