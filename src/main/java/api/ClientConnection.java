/*
 * Wraps one accepted socket with an open flag, its output stream and a map of pending message ids.
 * send writes each message as one newline-terminated line and flushes, removes the message's id
 * from pending whether or not the write worked, and marks the connection closed on any write
 * failure. close clears the flag before closing the socket.
 */
package api;

import kotlin.text.Charsets;

import kotlin.ResultKt;

import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mutable state for a single accepted TCP API client.
 */
public final class ClientConnection {
    public final Socket socket;
    public final OutputStream output;
    public volatile boolean open;
    public final ConcurrentHashMap pending;

    public ClientConnection(Socket socket) {
        super();
        Intrinsics.checkNotNullParameter(socket, "socket");
        this.socket = socket;
        this.open = true;
        this.pending = new ConcurrentHashMap<Long, Long>();
        Object obj;
        try {
            obj = socket.getOutputStream();
        } catch (Throwable e) {
            obj = ResultKt.createFailure(e);
        }
        // output may end up null, and send checks it before every use.
        this.output = (OutputStream) (obj instanceof Result.Failure ? null : obj);
    }

    /**
     * Marks the client closed and closes the backing socket.
     */
    public final void close() {
        // Clearing the volatile flag first makes any send that starts afterwards return at once.
        this.open = false;

        try {
            this.socket.close();
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }

    }

    /**
     * Encodes and writes one API message to the client connection.
     *
     * @param message the message to send
     */
    public final void send(Js8Message message) {
        if (!this.open) {
            return;
        }
        try {
            OutputStream output = this.output;
            if (output != null) {
                byte[] dataBytes = message.encode().concat("\n").getBytes(Charsets.UTF_8);
                output.write(dataBytes);
            }

            output = this.output;
            if (output != null) {
                output.flush();
            }
        } catch (Exception e) {
            this.open = false;
        }

        this.pending.remove(message.getId());
    }
}
