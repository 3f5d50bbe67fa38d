/*
 * The JSON API's UDP sender (Js8Api.requestSender): the configured host, its resolved address,
 * the port and the socket ApplySettingsTask opens, and the messages kept while the host is not
 * resolved yet. Each message goes out as one UTF-8 JSON datagram.
 */
package app.model;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

import api.Js8Message;
import kotlin.collections.ArrayDeque;

public final class ContainerHolder {
    public volatile String host;
    public volatile int port;
    public volatile InetAddress address;
    public volatile MulticastSocket socket;
    public ArrayDeque pending;

    /** Sends the message now when port, address and socket are set; drops it otherwise. */
    public void send(Js8Message message) {
        if (port != 0 && address != null) {
            sendQueued(message);
        }
    }

    /** Writes one message as a datagram to address:port; a failure is logged and the message dropped. */
    public void sendQueued(Js8Message message) {
        MulticastSocket out = socket;
        InetAddress target = address;
        if (out == null || target == null) {
            return;
        }
        byte[] data = message.encode().getBytes(StandardCharsets.UTF_8);
        try {
            out.send(new DatagramPacket(data, data.length, target, port));
        } catch (Exception e) {
            Log.w("Js8Api", "UDP send: " + e.getMessage());
        }
    }
}
