/*
 * The JSON API's two receive loops (DispatchTask kinds 20 and 21 joined to their job; that class
 * stays outside the build): kind 20 reads one TCP client's newline-delimited requests, kind 21 the
 * datagrams arriving on the UDP socket. Each request goes to the command handler on the main
 * thread as a DelayedCommand (1 TCP, 0 UDP); a TCP line that is no JSON is answered API.ERROR.
 */
package api;

import app.tasks.TaskDispatcher;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import app.work.PredicateWrapper;
import com.garnedor.example.service.NavHelper;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class MessageReadTask implements Runnable {
    public final int kind;
    public final Object payload;

    public MessageReadTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (kind == 20) {
            // Blocks while serving one TCP client, so it runs on that client's own thread.
            serveMessageClient();
        } else {
            // Blocks until the socket given as payload is closed.
            receiveUdpLoop();
        }
    }

    /**
     * Blocking receive loop for the outgoing-message socket. Each datagram is decoded as UTF-8,
     * parsed into a Js8Message and posted to the main handler as a DelayedCommand with code 0. The
     * loop exits only when the socket is closed, so closing the socket is how it is stopped.
     */
    private void receiveUdpLoop() {
        DatagramSocket socket = (MulticastSocket) payload;
        byte[] bArr = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket datagramPacket = new DatagramPacket(bArr, 65536);
                socket.receive(datagramPacket);
                byte[] data = datagramPacket.getData();
                int length = datagramPacket.getLength();
                Charset charset = Charsets.UTF_8;
                String str = new String(data, 0, length, charset);
                try {
                    Js8Api js8Api = Js8Api.INSTANCE;
                    Js8Message message = NavHelper.parseMessage(str);
                    Js8Api.mainHandler.post(new DelayedCommand(message, 0));
                } catch (Exception e) {
                    Log.w("Js8Api", "MessageClient exception: " + e.getMessage());
                }
            } catch (Exception e) {
                // A receive error after the socket has closed is the normal way the loop ends, so
                // it is not logged.
                if (!socket.isClosed()) {
                    PredicateWrapper.logError("UDP receive: ", e.getMessage(), "Js8Api");
                }
            }
        }
    }

    /**
     * Reads newline-delimited messages from one TCP client until the stream ends or a read fails,
     * then marks the connection closed. Each non-blank line is parsed, stored in the connection's
     * pending map by ID and posted to the main handler as a DelayedCommand with code 1. Parse
     * failures are posted to the API handler instead.
     */
    private void serveMessageClient() {
        ClientConnection connection = (ClientConnection) payload;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.socket.getInputStream(), Charsets.UTF_8));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                String trim = StringsKt.trim(line).toString();
                // Blank lines and lines of only whitespace are ignored.
                if (trim.length() == 0) {
                    continue;
                }
                try {
                    Js8Message message = NavHelper.parseMessage(trim);
                    ConcurrentHashMap pending = connection.pending;
                    long id = message.getId();
                    // A message whose ID is 0 gets a new ID: the current time minus a fixed
                    // offset, written back into its params as _ID.
                    if (id == 0L) {
                        id = System.currentTimeMillis() - 1499299200000L;
                        message.params.put("_ID", String.valueOf(id));
                    }
                    pending.put(id, message);
                    Js8Api.mainHandler.post(new DelayedCommand(message, 1));
                } catch (Exception e) {
                    // A parse error is posted to the API handler with the connection and the
                    // exception, and reading continues.
                    Js8Api.apiHandler.post(new TaskDispatcher(connection, 12, e));
                }
            }
        } catch (Exception e) {
            // Read failure ends the session like a normal disconnect.
        }
        connection.open = false;
        Log.d("Js8Api", "MessageServer client disconnected");
    }
}
