/*
 * The WSJT-X UDP endpoint held in Js8Api.config: the server address and port, TTL and interfaces
 * ApplySettingsTask sets, and the socket messages go out on. newMessage starts a message with the
 * WSJT-X header; send writes it to the server (on each chosen interface for a multicast group), or
 * keeps it, up to 500, while no address or socket is set yet.
 */
package api;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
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

    /**
     * One datagram from a WSJT-X server, read by the receive loop (TaskDispatcher 15). Only with
     * accept on, and only with the WSJT-X header: Halt Tx (8), Free Text (9, sent or only set) and
     * Location (11) go to the command handler on the main thread as RIG.TX_HALT, TX.SEND_MESSAGE or
     * TX.SET_TEXT, and STATION.SET_GRID. Other types are ignored.
     */
    public void handlePacket(byte[] data) {
        if (!accept) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if ((in.readInt() & 0xFFFFFFFFL) != MAGIC) {
                return;
            }
            in.readInt();
            int type = in.readInt();
            readString(in);
            Js8Message message;
            if (type == 8) {
                message = new Js8Message("RIG.TX_HALT", "");
            } else if (type == 9) {
                String text = readString(in);
                message = new Js8Message(in.readBoolean() ? "TX.SEND_MESSAGE" : "TX.SET_TEXT", text);
            } else if (type == 11) {
                message = new Js8Message("STATION.SET_GRID", readString(in));
            } else {
                return;
            }
            Js8Api.mainHandler.post(() -> {
                app.api.Js8Api commands = Js8Api.commands;
                if (commands != null) {
                    commands.handleMessage(message);
                }
            });
        } catch (IOException e) {
            Log.w("Js8Api", "WSJT-X receive: " + e.getMessage());
        }
    }

    /** A WSJT-X string: its UTF-8 length (0xFFFFFFFF for null, read as empty) and bytes. */
    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length <= 0) {
            return "";
        }
        if (length > in.available()) {
            throw new IOException("string length " + length + " exceeds datagram");
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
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
