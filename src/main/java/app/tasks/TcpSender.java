/*
 * The N3FJP logger's TCP client (Js8Api.emptyRecord): text is the client's text buffer, empty at
 * start. One connection, kept open to the logger last written to, carries every command.
 */
package app.tasks;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class TcpSender {
    public volatile String text;
    private Socket socket;
    private String socketHost;
    private int socketPort;

    /**
     * Writes command to the logger at host:port, connecting first (within timeoutMs) unless the
     * connection to that logger is still open. False when connecting or writing failed; the
     * connection is then dropped, so the next command connects again.
     */
    public synchronized boolean sendCommand(int port, int timeoutMs, String host, String command) {
        try {
            if (socket == null || port != socketPort || !host.equals(socketHost)) {
                close();
                Socket connection = new Socket();
                connection.connect(new InetSocketAddress(host, port), timeoutMs);
                socket = connection;
                socketHost = host;
                socketPort = port;
            }
            OutputStream out = socket.getOutputStream();
            out.write(command.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w("TcpSender", "N3FJP " + host + ":" + port + ": " + e.getMessage());
            close();
            return false;
        }
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
