/*
 * Publishes one API event (TaskDispatcher kind 11 joined to its job): as a UDP datagram while UDP
 * is enabled (kept, up to 500, while the host is not resolved yet), and over TCP to the clients
 * that sent that request id (to all clients when the id is 0 or less).
 */
package api;

import java.net.InetAddress;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.ContainerHolder;
import app.scheduler.ApiServer;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;

public final class PublishTask implements Runnable {
    public final Object first;
    public final Object second;

    public PublishTask(Settings settings, Js8Message message) {
        this.first = settings;
        this.second = message;
    }

    @Override
    public final void run() {
        Settings settings = (Settings) this.first;
        Intrinsics.checkNotNullParameter(settings, "$c");
        Js8Message message = (Js8Message) this.second;
        Intrinsics.checkNotNullParameter(message, "$m");
        if (settings.udpEnabled) {
            ContainerHolder sender = Js8Api.requestSender;
            // A port of 0 turns UDP sending off; with no resolved address, the message
            // joins the backlog only while pending.a() is below 500, and it is dropped
            // when the host is empty.
            if (sender.port != 0) {
                if ((InetAddress) sender.address == null) {
                    // No resolved address yet: keep a bounded backlog while a host is configured.
                    if (((String) sender.host).length() > 0) {
                        ArrayDeque pending = (ArrayDeque) sender.pending;
                        if (pending.size() < 500) {
                            pending.addLast(message);
                        }
                    }
                } else {
                    sender.send(message);
                }
            }
        }

        if (settings.tcpEnabled) {
            ApiServer server = Js8Api.dataCache;
            server.getClass();

            // A message with a positive id goes only to clients whose pending map holds
            // that id, and an id of 0 or less goes to every client; the copy-on-write list
            // allows clients to join or leave during the loop.
            for (ClientConnection client : (CopyOnWriteArrayList<ClientConnection>) server.clients) {
                long id = message.getId();
                if (id > 0) {
                    if (!client.pending.containsKey(id)) {
                        continue;
                    }
                } else {
                    client.getClass();
                }
                client.send(message);
            }
        }
    }
}
