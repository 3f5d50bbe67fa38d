/*
 * The JSON API's TCP server (Js8Api.dataCache): where it listens, how many clients it admits and
 * the connected clients, to which PublishTask writes events. Starting it is the network API's job
 * (issue 12); stopServer closes the listening socket and every client.
 */
package app.scheduler;

import java.net.ServerSocket;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ClientConnection;

public final class ApiServer {
    public final CopyOnWriteArrayList<ClientConnection> clients = new CopyOnWriteArrayList<>();
    /** 0 or less: no limit. */
    public volatile int maxConnections = 1;
    public volatile String host = "";
    public volatile int port;
    public volatile ServerSocket serverSocket;

    public void stopServer() {
        ServerSocket listening = serverSocket;
        serverSocket = null;
        if (listening != null) {
            try {
                listening.close();
            } catch (Exception e) {
                // Already closed.
            }
        }
        for (ClientConnection client : clients) {
            client.close();
        }
        clients.clear();
    }
}
