/*
 * Applies a boolean flag to a target when run. Kinds 0 and 1 set keepOpen or fullFeed on an
 * AprsIsClient and start a send where the new combination calls for one. Any other kind publishes
 * the target string as transmit text and, if the flag is set, also publishes a send event for it.
 */
package com.garnedor.example.service;

import kotlin.jvm.internal.Intrinsics;
import api.Js8Api;

public final class StateUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public StateUpdateRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean value = this.flag;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                AprsIsClient aprsIsClient = (AprsIsClient) obj;
                Intrinsics.checkNotNullParameter(aprsIsClient, "this$0");
                aprsIsClient.keepOpen = value;
                // Turning keepOpen off while in full-feed mode calls sendQueued without
                // closeWhenDone, which connects if needed and drains the queue.
                if (!value && aprsIsClient.fullFeed) {
                    aprsIsClient.sendQueued(false);
                }
                break;
            case 1:
                AprsIsClient client = (AprsIsClient) obj;
                Intrinsics.checkNotNullParameter(client, "this$0");
                // Only a real change closes the socket, because the login filter depends on
                // fullFeed and is written only on connect. The client reconnects at once only when
                // fullFeed was switched on and keepOpen is off.
                if (client.fullFeed != value) {
                    client.fullFeed = value;
                    client.closeSocket();
                    if (value && !client.keepOpen) {
                        client.sendQueued(false);
                    } else {
                        break;
                    }
                }
                break;
            default:
                String str = (String) obj;
                Js8Api js8Api = Js8Api.INSTANCE;
                Js8Api.publishEvent("TX.SET_TEXT", str);
                // Both events carry the same string, and SET_TEXT is always published before
                // SEND_MESSAGE.
                if (value) {
                    Js8Api.publishEvent("TX.SEND_MESSAGE", str);
                }
                break;
        }
    }
}
