/*
 * Runs one inbound message through Js8Api's command handler on whatever thread executes the task.
 * The settings are read when the task runs, not when it is made, so a transport disabled in
 * between drops the message.
 */
package api;

import kotlin.jvm.internal.Intrinsics;


/**
 * Hands an inbound message to the command handler.  Kind 0 is a UDP message,
 * any other kind a TCP message; the message is only handled while that
 * transport is enabled and accepts commands.
 */
public final class DelayedCommand implements Runnable {
    public final int kind;
    public final Js8Message message;

    public DelayedCommand(Js8Message message, int kind) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        Js8Message message = this.message;
        switch (kind) {
            case 0: {
                Js8Api api = Js8Api.INSTANCE;
                Settings settings = Js8Api.getApiState();
                // Both flags must be set; with the transport enabled but accept off, the message
                // is dropped silently.
                if (settings.udpEnabled && settings.udpAccept) {
                    app.api.Js8Api commands = Js8Api.commands;
                    // The handler is read from Js8Api on each run, so it must already be set
                    // whenever a message reaches this point with its transport accepting.
                    if (commands != null) {
                        commands.handleMessage(message);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("commands");
                        throw null;
                    }
                }

                return;
            }
            default: {
                Js8Api api = Js8Api.INSTANCE;
                Settings settings = Js8Api.getApiState();
                // Every kind other than 0 takes this path, so a kind of 2 is also checked against
                // the TCP flags.
                if (settings.tcpEnabled && settings.tcpAccept) {
                    app.api.Js8Api commands = Js8Api.commands;
                    if (commands != null) {
                        commands.handleMessage(message);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("commands");
                        throw null;
                    }
                }

                return;
            }
        }

    }
}
