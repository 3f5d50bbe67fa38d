package app.net;

import android.os.Handler;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;

import api.Js8Message;
import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.collections.MapsKt;

/**
 * Queues the station's RX.SPOT and RX.DIRECTED reports as API messages and sends them once a
 * minute as UDP datagrams to the spot server (SpotFlushTask); the host lookup and
 * socket are set up by app.tasks.TaskDispatcher 19.
 */
public final class SpotClient {
    public final Object lock = new Object();
    public final ArrayDeque<Js8Message> messages = new ArrayDeque<>(), pending = messages;
    public final String callsign, grid;
    public final Handler handler;
    public final Runnable dispatcher = new SpotFlushTask(this);
    public volatile boolean enabled = true;
    public volatile InetAddress address;
    public volatile DatagramSocket socket;
    public int flushCount;

    public SpotClient(String callsign, String grid, Handler handler) {
        this.callsign = callsign;
        this.grid = grid;
        this.handler = handler;
    }

    /** Queues a directed command heard on the air. */
    public void logDirected(String command, String from, String to, String text, String token, String extra, int speed, long dialHz, int offset, int snr) {
        synchronized (lock) {
            if (!enabled) {
                return;
            }
            Map by = MapsKt.mapOf(new Pair("CALLSIGN", callsign), new Pair("GRID", grid));
            Map params = MapsKt.mapOf(new Pair("BY", by), new Pair("CMD", command), new Pair("FROM", from), new Pair("TO", to),
                    new Pair("GRID", token), new Pair("EXTRA", extra), new Pair("FREQ", dialHz + offset), new Pair("DIAL", dialHz),
                    new Pair("OFFSET", offset), new Pair("SNR", snr), new Pair("SPEED", speed));
            messages.addLast(new Js8Message("RX.DIRECTED", text, params));
        }
    }
}
