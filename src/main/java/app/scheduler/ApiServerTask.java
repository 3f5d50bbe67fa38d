/*
 * The JSON API's TCP server tasks (TaskDispatcher kinds 12, 13 and 14 joined to their job; that
 * class stays outside the build): 13 accepts connections on the server's thread, 14 admits one on
 * the API thread (or answers "Connections Full" and closes it at the limit) and starts its reader,
 * 12 answers a request that could not be parsed with API.ERROR.
 */
package app.scheduler;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ClientConnection;
import api.Js8Api;
import api.Js8Message;
import api.MessageReadTask;
import api.Selectors;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ApiServerTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public ApiServerTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                ClientConnection client = (ClientConnection) this.first;
                String errorMessage = ((Exception) this.second).getMessage();
                // An exception with no message is reported as "illegal value" inside an API.ERROR
                // reply.
                if (errorMessage == null) {
                    errorMessage = "illegal value";
                }
                Js8Message reply = new Js8Message("API.ERROR", errorMessage);
                client.send(reply);
                return;
            }
            case 13: {
                ServerSocket serverSocket = (ServerSocket) this.first;
                ApiServer server = (ApiServer) this.second;
                // Any failure in accept, including the socket being closed, ends this loop and the
                // thread running it.
                while (!serverSocket.isClosed()) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception exception) {
                        return;
                    }
                    // Each socket is handed to apiHandler as kind 14, so admission runs there and
                    // not on the accepting thread.
                    Js8Api.apiHandler.post(new ApiServerTask(server, 14, socket));
                }
                return;
            }
            default: {
                ApiServer server = (ApiServer) this.first;
                Socket socket = (Socket) this.second;
                ClientConnection connection = new ClientConnection(socket);
                CollectionsKt.removeAll((CopyOnWriteArrayList) server.clients, (Function1) Selectors.closedPredicate);
                int maxClients = server.maxConnections;
                // A maxClients of 0 or less means there is no limit; with maxClients 3 and 3 open
                // clients, the newcomer gets "Connections Full" and is closed.
                if (maxClients > 0) {
                    int openCount = 0;
                    for (ClientConnection client : server.clients) {
                        if (client.open) {
                            openCount++;
                        }
                    }
                    if (maxClients <= openCount) {
                        connection.send(new Js8Message("API.ERROR", "Connections Full"));
                        connection.close();
                        return;
                    }
                }
                server.clients.add(connection);
                Thread thread = new Thread(new MessageReadTask(20, connection), "Js8Api-tcp-client");
                thread.setDaemon(true);
                thread.start();
            }
        }
    }
}
