/*
 * The WSJT-X UDP endpoint held in Js8Api.config: the server address and port, TTL and interfaces
 * ApplySettingsTask sets, and the socket messages go out on. newMessage starts a message with the
 * WSJT-X header; send writes it to the server (on each chosen interface for a multicast group), or
 * keeps it, up to 500, while no address or socket is set yet.
 */
package api;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import app.common.PacketBuilder;
import kotlin.collections.ArrayDeque;

public final class UdpReceiver {
    /** Header of every WSJT-X message: magic number and schema number. */
    public static final long MAGIC = 0xADBCCBDAL;
    public static final int SCHEMA = 3;
    /** The id this end gives in every message. */
    public static final String CLIENT_ID = "JS8";

    public volatile int port;
    public volatile InetAddress address;
    public volatile int ttl = 1;
    public volatile MulticastSocket socket;
    public volatile List<NetworkInterface> interfaces = new ArrayList<>();
    public volatile boolean accept;
    public volatile boolean stopped;
    public final ArrayDeque<byte[]> pendingPackets = new ArrayDeque<>();

    /** A message of the given type with its header (magic, schema, type, id) already written. */
    public PacketBuilder newMessage(int type) throws IOException {
        PacketBuilder packet = new PacketBuilder();
        packet.writeUInt32(MAGIC);
        packet.writeUInt32(SCHEMA);
        packet.writeUInt32(type);
        packet.writeString(CLIENT_ID);
        return packet;
    }

    /**
     * Sends one message. Without an address or socket yet it is kept (queue true, at most 500)
     * for startUdp's caller to flush; a failed send is logged when logFailure is true.
     */
    public void send(byte[] data, boolean queue, boolean logFailure) {
        InetAddress target = address;
        MulticastSocket out = socket;
        if (port == 0) {
            return;
        }
        if (target == null || out == null) {
            if (queue) {
                synchronized (pendingPackets) {
                    if (pendingPackets.size() < 500) {
                        pendingPackets.addLast(data);
                    }
                }
            }
            return;
        }
        DatagramPacket packet = new DatagramPacket(data, data.length, target, port);
        try {
            List<NetworkInterface> chosen = interfaces;
            if (target.isMulticastAddress() && !chosen.isEmpty()) {
                synchronized (this) {
                    for (NetworkInterface networkInterface : chosen) {
                        out.setNetworkInterface(networkInterface);
                        out.send(packet);
                    }
                }
            } else {
                out.send(packet);
            }
        } catch (IOException e) {
            if (logFailure) {
                Log.w("Js8Api", "WSJT-X send: " + e.getMessage());
            }
        }
    }

    /** Opens the endpoint again after close: the receive loop runs while stopped is false. */
    public void startUdp() {
        stopped = false;
    }

    /** Stops the endpoint: closes the socket and drops what was waiting to go out. */
    public void close() {
        stopped = true;
        MulticastSocket out = socket;
        socket = null;
        if (out != null) {
            out.close();
        }
        synchronized (pendingPackets) {
            pendingPackets.clear();
        }
    }
}
