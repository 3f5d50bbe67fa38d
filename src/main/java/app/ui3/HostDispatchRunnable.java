package app.ui3;

import api.QsoRecord;
import api.Js8Api;
import app.tasks.IntTaskDispatcher;
import app.tasks.TcpSender;
import app.text.FrameDecoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends one logged contact to an external logger at the host and port from the settings: the N1MM
 * form (record first) sends the record's ADIF text as a UDP datagram; the N3FJP form (kind 2)
 * writes the command text and CRLF over the N3FJP client's TCP connection. A failure goes to the
 * reporter.
 */
public final class HostDispatchRunnable implements Runnable {
    public final String host;
    public final int port;
    public final String text;
    public final FrameDecoder reporter;
    public final int kind;

    public HostDispatchRunnable(QsoRecord record, String host, int port, FrameDecoder reporter) {
        this(host, port, record.adif + " <EOR>", reporter, 1);
    }

    public HostDispatchRunnable(String host, int port, String text, FrameDecoder reporter, int kind) {
        this.host = host;
        this.port = port;
        this.text = text;
        this.reporter = reporter;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            // Through the logger's kept connection; then it is asked to refresh its log
            // (IntTaskDispatcher 2).
            TcpSender client = Js8Api.emptyRecord;
            if (client.sendCommand(port, 5000, host, text) && client.sendCommand(port, 5000, host, "\r\n")) {
                Js8Api.apiHandler.post(new IntTaskDispatcher(port, 2, host));
            } else {
                reporter.reportError("Error sending log to N3FJP", "Write failed for \"" + host + ":" + port + "\"");
            }
            return;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
        } catch (Exception e) {
            reporter.reportError("Error sending log to N1MM", String.valueOf(e.getMessage()));
        }
    }
}
