/*
 * The JSON API's TCP server (Js8Api.dataCache): where it listens, how many clients it admits and
 * the connected clients, to which TaskDispatcher 11 writes events. startServer listens and accepts on its
 * own thread (TaskDispatcher 13); stopServer closes the listening socket and every client.
 */
package app.scheduler;

import app.tasks.TaskDispatcher;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ClientConnection;
import app.work.PredicateWrapper;

public final class ApiServer {
    public final CopyOnWriteArrayList<ClientConnection> clients = new CopyOnWriteArrayList<>();
    /** 0 or less: no limit. */
    public volatile int maxConnections = 1;
    public volatile String host = "";
    public volatile int port;
    public volatile ServerSocket serverSocket;

    /** Listens on host:port unless a server already runs; a failed bind is logged and retried by the next settings pass. */
    public synchronized void startServer() {
        if (serverSocket != null) {
            return;
        }
        try {
            ServerSocket listening = new ServerSocket(port, 50, InetAddress.getByName(host));
            serverSocket = listening;
            Thread thread = new Thread(new TaskDispatcher(listening, 13, this), "Js8Api-tcp-server");
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            PredicateWrapper.logError("TCP server: ", e.getMessage(), "Js8Api");
        }
    }

    public synchronized void stopServer() {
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
