/*
 * Maintains an optional TCP connection to an APRS-IS server and a queue of TimedMessage lines to
 * write. sendQueued connects lazily and sends a login that includes a message filter when fullFeed
 * is on. It then starts a reader thread and drains the queue, dropping stale lines and holding
 * back a random share while throttled. closeSocket is the one place the connection is dropped. The
 * reader and the delayed tasks posted to the private HandlerThread call back into closeSocket and
 * sendQueued. keepOpen and fullFeed decide whether a connection outlives a send.
 */
package com.garnedor.example.service;

import kotlin.ResultKt;
import kotlin.collections.ArrayDeque;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import kotlin.text.StringsKt;
import app.dispatch.StringUtils;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public final class AprsIsClient {
    // APRS message line: source, 9-character addressee, message text
    public static final kotlin.text.Regex LINE_PATTERN = new kotlin.text.Regex("^([^>]+)>[^:]+::([A-Z0-9 -]{9}):(.*)$");
    public int port;
    public boolean fullFeed;
    /**
     * The fraction of messages held back in each pass; 0 turns holding back off.
     */
    public float throttle;
    /**
     * Null while disconnected; set only in sendQueued and cleared in closeSocket. The reader
     * compares against it to recognise a connection that has since been replaced.
     */
    public Socket socket;
    public final AprsPacketSink listener;
    public final HandlerThread thread;
    public final Handler handler;
    /**
     * Holds TimedMessage items, examined and removed from the front.
     */
    public final ArrayDeque queue;
    public String host;
    public boolean keepOpen;

    public AprsIsClient(AprsPacketSink aprsPacketSink) {
        this.listener = aprsPacketSink;
        // The thread is started before getLooper is called, since a thread that was never started
        // has no looper to hand out.
        HandlerThread handlerThread = new HandlerThread("AprsIsClient");
        handlerThread.start();
        this.thread = handlerThread;
        this.handler = new Handler(handlerThread.getLooper());
        this.queue = new ArrayDeque();
        // An empty host, or a port of 0, counts as unconfigured, and sendQueued then discards the
        // queue instead of connecting.
        this.host = "";
        this.keepOpen = true;
        this.handler.postDelayed(new AprsReconnectTask(this), 60000L);
    }

    public final void closeSocket() {
        Socket socket = this.socket;
        if (socket != null) {
            // The field is cleared before closing, so a reader that ends because of this close
            // finds a different current socket and does not repeat the disconnect handling.
            this.socket = null;
            try {
                socket.close();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    /**
     * closeWhenDone closes the connection after draining only when fullFeed is off; in full-feed
     * mode the socket stays open for the reader.
     */
    public final void sendQueued(boolean closeWhenDone) {
        Socket socket;
        // With fullFeed off and an empty queue this does nothing; fullFeed alone is enough to open
        // a connection.
        if (this.fullFeed || !this.queue.isEmpty()) {
            if (this.host.length() == 0 || this.port == 0) {
                this.queue.clear();
                return;
            }
            Socket current = this.socket;
            if (current == null) {
                Socket connected = new Socket();
                try {
                    StringBuilder sb = new StringBuilder("Connecting: ");
                    sb.append(this.host);
                    sb.append(':');
                    sb.append(this.port);
                    Log.i("AprsIsClient", sb.toString());
                    // The connect times out after 10000 ms; on failure in full-feed mode, another
                    // attempt is scheduled 5000 ms later.
                    connected.connect(new InetSocketAddress(this.host, this.port), 10000);
                    OutputStream outputStream = connected.getOutputStream();
                    // The "filter t/m" argument is passed only in full-feed mode, so the filter is
                    // fixed for the life of the connection.
                    byte[] bytes = AprsText.buildLogin(this.fullFeed ? "filter t/m" : "").getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    outputStream.write(bytes);
                    connected.getOutputStream().flush();
                    this.socket = connected;
                    // The socket is stored in the field before the reader starts, so the reader's
                    // ownership check succeeds for this connection.
                    new Thread(new AprsReadRunnable(this, connected, 0), "AprsIsClientRead").start();
                    socket = connected;
                } catch (Exception e) {
                    try {
                        connected.close();
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                    StringUtils.logMessage("Connect error: ", e.getMessage(), "AprsIsClient");
                    if (this.fullFeed) {
                        this.handler.postDelayed(new DelayedTaskRunnable(this, 2), 5000L);
                    }
                    socket = null;
                }
                if (socket == null) {
                    return;
                }
            } else {
                socket = current;
            }
            // Held-back messages are collected here and re-queued only after the loop, so one pass
            // never examines them again and the loop can finish.
            ArrayList heldBack = new ArrayList();
            try {
                OutputStream outputStream2 = socket.getOutputStream();
                while (true) {
                    if (this.queue.isEmpty()) {
                        break;
                    }
                    TimedMessage timedMessage = (TimedMessage) this.queue.first();
                    // Messages older than five minutes are dropped
                    if (System.currentTimeMillis() - timedMessage.timestampMs > 300000) {
                        this.queue.removeFirst();
                    } else {
                        // When throttled, a random share of messages is kept back for a later pass
                        if (this.throttle > 0.0f) {
                            // With throttle 0.25, a value of 20 from this range is at most 25, so
                            // that message is held back, while a value of 80 lets it be written.
                            kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(0, 100);
                            kotlin.random.Random random = kotlin.random.Random.Default;
                            if (kotlin.ranges.RangesKt.random(range, random) <= this.throttle * 100) {
                                heldBack.add(this.queue.removeFirst());
                                continue;
                            }
                        }
                        byte[] bytes2 = timedMessage.text.getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                        outputStream2.write(bytes2);
                        outputStream2.flush();
                        Log.d("AprsIsClient", "Write: " + StringsKt.trim((CharSequence) timedMessage.text).toString());
                        this.queue.removeFirst();
                    }
                }
            } catch (Exception e2) {
                Log.w("AprsIsClient", "Write error: " + e2.getMessage());
                // The message being written stays at the front, because removeFirst had not run
                // yet, so it is retried on the next pass together with the re-added messages.
                this.queue.addAll(heldBack);
                closeSocket();
                return;
            }
            // Held-back messages are appended at the back, behind anything still queued.
            this.queue.addAll(heldBack);
            if (closeWhenDone && !this.fullFeed) {
                closeSocket();
            }
        }
    }
}
