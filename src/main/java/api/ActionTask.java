/*
 * Dispatches small Js8Api actions by code so they can run as queued Runnables.
 */
package api;

import java.net.InetAddress;

import app.model.ContainerHolder;

/**
 * Runs a zero-argument action: 0 publishes the status, 1 closes the
 * connections, any other value publishes the frequency.
 */
public final class ActionTask implements Runnable {
    public final int action;

    public ActionTask(int action) {
        super();
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Js8Api api = Js8Api.INSTANCE;
                Js8Api.publishStatus();
                return;
            }
            case 1: {
                ContainerHolder sender = Js8Api.requestSender;
                if (sender.port != 0 && (InetAddress) sender.address != null) {
                    // CLOSE is sent before the receiver is closed and cleared, and only when the
                    // request sender has both a port and an address.
                    sender.send(new Js8Message("CLOSE", ""));
                }

                UdpReceiver receiver = Js8Api.config;
                if (receiver != null) {
                    receiver.close();
                }

                // Clearing config makes later TransmitTask and FrameTask runs send nothing until a
                // receiver is set again.
                Js8Api.config = null;
                Js8Api.lastInfo = "";
                return;
            }
            default: {
                Js8Api api = Js8Api.INSTANCE;
                Js8Api.publishFrequency();
            }
        }
    }
}
