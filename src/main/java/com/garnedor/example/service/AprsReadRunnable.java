/*
 * Reads and dispatches APRS-IS lines for one socket on a background thread (kind 0), then hands
 * disconnection back to the client's handler thread (other kinds). The reader skips blank lines
 * and lines starting with "#", and matches the rest against LINE_PATTERN. For each match it passes
 * the source, the addressee and the two parts of the split text to the client's listener. When
 * reading ends for any reason, it posts the kind 1 variant. That variant closes the socket and, in
 * full-feed mode, schedules a reconnect, but only if the socket is still the client's current one.
 */
package com.garnedor.example.service;

import kotlin.text.StringsKt;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.Pair;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

public final class AprsReadRunnable implements Runnable {
    public final int kind;
    public final AprsIsClient owner;
    public final Socket socket;

    public AprsReadRunnable(AprsIsClient aprsIsClient, Socket socket, int kind) {
        this.kind = kind;
        this.owner = aprsIsClient;
        this.socket = socket;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AprsIsClient aprsIsClient = this.owner;
                Intrinsics.checkNotNullParameter(aprsIsClient, "this$0");
                Socket socket = this.socket;
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charsets.UTF_8));
                    while (true) {
                        // readLine returns null when the server closes the stream, which ends the
                        // loop normally.
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        } else {
                            String string = StringsKt.trim((CharSequence) line).toString();
                            if (string == null) {
                                break;
                            } else if (string.length() == 0 || StringsKt.startsWith(string, "#", false)) {
                                // Empty lines and server comments
                                continue;
                            } else {
                                // Group 1 is the source, group 2 the nine-character addressee and
                                // group 3 the message text; lines that don't match are only
                                // logged.
                                kotlin.text.MatchResult match = AprsIsClient.LINE_PATTERN.matchEntire(string);
                                if (match == null) {
                                    Log.d("AprsIsClient", "No match: " + string);
                                } else {
                                    // The message text is split by FragmentRegistry.splitMessage
                                    // into two parts, which become the listener's last two
                                    // arguments.
                                    Pair pair = AprsText.splitMessage((String) match.getGroupValues().get(3));
                                    String str = (String) pair.getFirst();
                                    String str2 = (String) pair.getSecond();
                                    aprsIsClient.listener.onMessage(match.getGroupValues().get(1), StringsKt.trim((CharSequence) (String) match.getGroupValues().get(2)).toString(), str, str2);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read failure, including the SocketException thrown when closeSocket
                    // closes this socket, ends the loop the same way as end of stream.
                    Log.d("AprsIsClient", "Read ended: " + e.getMessage());
                }
                // Posting to the handler moves the disconnect handling onto the client's
                // HandlerThread instead of this reader thread.
                aprsIsClient.handler.post(new AprsReadRunnable(aprsIsClient, socket, 1));
                return;
            default:
                AprsIsClient client = this.owner;
                Intrinsics.checkNotNullParameter(client, "this$0");
                Socket closedSocket = this.socket;
                // Comparing with the socket this reader owned keeps a reader of an old connection
                // from closing a newer one opened after a host change or reconnect.
                if (client.socket == closedSocket) {
                    Log.i("AprsIsClient", "Disconnected");
                    client.closeSocket();
                    if (client.fullFeed) {
                        // In full-feed mode, a reconnect is attempted 5000 ms later through
                        // DelayedTaskRunnable kind 2.
                        client.handler.postDelayed(new DelayedTaskRunnable(client, 2), 5000L);
                    }
                }
                return;
        }
    }
}
