/*
 * Runs small deferred actions on an AprsIsClient, selected by kind: setting throttle to 0.25,
 * closing the socket, or reconnecting.
 */
package com.garnedor.example.service;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedTaskRunnable implements Runnable {
    public final int kind;
    public final AprsIsClient owner;

    public DelayedTaskRunnable(AprsIsClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AprsIsClient client = owner;
                // With 0.25, sendQueued holds a message back whenever its draw from the range
                // 0..100 is at most 25.
                client.throttle = 0.25f;
                break;
            }
            case 1: {
                AprsIsClient client = owner;
                Intrinsics.checkNotNullParameter(client, "this$0");

                client.closeSocket();
                break;
            }
            default: {
                AprsIsClient client = owner;
                Intrinsics.checkNotNullParameter(client, "this$0");

                // Retry for failed connects and disconnects. It does nothing if fullFeed was
                // turned off or another path already opened a socket during the delay.
                if (client.fullFeed && client.socket == null) {
                    client.sendQueued(false);
                }
                break;
            }
        }
    }
}
