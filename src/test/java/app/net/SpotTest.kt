package app.net

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import com.garnedor.example.MainActivity
import com.garnedor.example.ProcessState
import com.garnedor.example.service.JS8EngineService
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Spots of decoded stations go once a minute to the spot server (the test's hosts file makes it 127.0.0.1). */
@RunWith(RobolectricTestRunner::class)
class SpotTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        ProcessState.closeMessageDatabase()
        api.Js8Api.appContext = null
    }

    @Test
    fun aDecodedStationIsSpottedToTheSpotServer() {
        // Also called at the start, so a database or Js8Api context left by an earlier test in the
        // same process does not carry over.
        reset()
        DatagramSocket(50000, InetAddress.getByName("127.0.0.1")).use { server ->
            server.soTimeout = 5000
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("callsign", "K1ABC").putString("grid", "FN42").commit()
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // Takes the service intent that MainActivity started and runs it through create and a
            // first start command.
            val service = Robolectric.buildService(JS8EngineService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
            service.onStartCommand(Intent(app, JS8EngineService::class.java).setAction("com.garnedor.example.ACTION_SET_FREQUENCY").putExtra("frequency_hz", 14078000L), 0, 2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            service.engine.handler.onDecoded(123430, -7, 0.2f, 1510f, "AB1CD: @ALLCALL CQ CQ EM10", 3, 0.5f, 0, 0)
            // the first flush comes a minute after the client is set up
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            // Reads exactly two datagrams in arrival order, labelling each by its type and its
            // CALLSIGN parameter, or FROM where CALLSIGN is absent.
            val types = List(2) {
                val packet = DatagramPacket(ByteArray(4096), 4096).also { server.receive(it) }
                val spot = org.json.JSONObject(String(packet.data, 0, packet.length))
                spot.getString("type") + " " + spot.getJSONObject("params").optString("CALLSIGN", spot.getJSONObject("params").optString("FROM"))
            }
            assertEquals(listOf("RX.DIRECTED AB1CD", "RX.SPOT AB1CD"), types)
        }
    }
}
