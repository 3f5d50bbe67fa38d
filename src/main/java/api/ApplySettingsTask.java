/*
 * Applies a Settings snapshot to the API's network paths held in Js8Api (DispatchTask kind 19
 * joined to its job): the outgoing UDP message socket, the TCP server's limits and address, and
 * the WSJT-X UDP endpoint. Runs on Js8Api.apiHandler, posted by refreshDynamicInfo and the poll.
 */
package api;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.ContainerHolder;
import app.scheduler.ApiServer;
import app.work.PredicateWrapper;
import app.tasks.TaskDispatcher;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ApplySettingsTask implements Runnable {
    public final Settings settings;

    public ApplySettingsTask(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        // Applies new Settings to the three network paths held in Js8Api: the outgoing
        // UDP message socket, the TCP API server and the wsjtx UDP receiver. Each part
        // compares the new values with the current ones and rebuilds only what
        // changed.
        Settings settings = this.settings;
        ContainerHolder containerHolder = Js8Api.requestSender;
        // The port is 0 when wsjtxSharesUdp is set. Queued messages are flushed below
        // only for a non-zero port.
        containerHolder.port = settings.wsjtxSharesUdp ? 0 : settings.udpPort;
        String udpHost;
        // A disabled UDP path is represented by an empty host, which is never resolved
        // and leaves no address.
        if (settings.udpEnabled) {
            udpHost = settings.udpServer;
        } else {
            udpHost = "";
        }
        ArrayDeque pending = containerHolder.pending;
        // Rebinds when the host string changed, or when the same non-empty host never
        // resolved, so a failed lookup is tried again on the next settings pass.
        if (!udpHost.equals(containerHolder.host)
                || containerHolder.address == null && udpHost.length() != 0) {
            // The host is stored and the address cleared before the lookup, so a
            // failed lookup leaves the holder unresolved instead of pointing at the
            // old address.
            containerHolder.host = udpHost;
            containerHolder.address = null;
            MulticastSocket previousSocket = containerHolder.socket;
            if (previousSocket != null) {
                previousSocket.close();
                containerHolder.socket = null;
            }
            if (udpHost.length() != 0) {
                InetAddress byName = null;
                try {
                    byName = InetAddress.getByName(udpHost);
                } catch (Exception e) {
                    Log.w("Js8Api", "Host lookup failed: " + e.getMessage());
                    // Messages queued for the destination are discarded when the
                    // lookup fails.
                    pending.clear();
                }
                if (byName != null) {
                    containerHolder.address = byName;
                    boolean opened = false;
                    try {
                        // The previous socket was closed above; a fresh one is bound to
                        // an ephemeral port on the wildcard address.
                        MulticastSocket socket = new MulticastSocket(new InetSocketAddress(0));
                        // A multicast host is joined as a group. A failed join is
                        // wrapped and ignored, and the socket is still used.
                        if (byName.isMulticastAddress()) {
                            try {
                                socket.joinGroup(byName);
                            } catch (Throwable th) {
                                ResultKt.createFailure(th);
                            }
                        }
                        // Each socket gets its own daemon receive thread (requests for the
                        // command handler, MessageReadTask 21). That loop ends once its socket
                        // is closed, so closing the old socket above ends the previous thread.
                        Thread thread = new Thread(new MessageReadTask(21, socket), "Js8Api-udp-rx");
                        thread.setDaemon(true);
                        thread.start();
                        // The socket is stored only after its thread has started. If anything
                        // above throws, opened stays false and nothing is sent.
                        containerHolder.socket = socket;
                        opened = true;
                    } catch (Exception e) {
                        PredicateWrapper.logError("UDP socket: ", e.getMessage(), "Js8Api");
                    }
                    if (opened) {
                        // After a successful open the queued messages are sent oldest
                        // first, but only when a port is set.
                        if (containerHolder.port != 0) {
                            while (!pending.isEmpty()) {
                                containerHolder.sendQueued((Js8Message) pending.removeFirst());
                            }
                        }
                    }
                }
            }
        }
        // The TCP server is reconfigured only when it is enabled. Disabling it stops
        // the server.
        if (settings.tcpEnabled) {
            ApiServer apiServer = Js8Api.dataCache;
            apiServer.maxConnections = settings.tcpMaxConnections;
            CopyOnWriteArrayList<ClientConnection> clients = apiServer.clients;
            // Removes the clients that match openPredicate. Then, if the limit is
            // positive, it closes the oldest clients until at most maxConnections
            // remain. For example, 5 clients with a limit of 3 closes the first two. A
            // limit of 0 or less sets no cap.
            clients.removeIf(client -> !client.open);
            while (apiServer.maxConnections > 0 && clients.size() > apiServer.maxConnections) {
                clients.remove(0).close();
            }
            String tcpServer = settings.tcpServer;
            int tcpPort = settings.tcpPort;
            // wasRunning records whether a server was already running. A running server is
            // stopped when the host or the port changed, then (re)started; startServer
            // does nothing while one runs.
            boolean wasRunning = apiServer.serverSocket != null;
            if (wasRunning && (!tcpServer.equals(apiServer.host) || tcpPort != apiServer.port)) {
                apiServer.stopServer();
            }
            apiServer.host = tcpServer;
            apiServer.port = tcpPort;
            apiServer.startServer();
        } else {
            Js8Api.dataCache.stopServer();
        }
        // Fingerprint of the wsjtx settings. The receiver is reconfigured only when it
        // differs from the fingerprint last applied.
        String info = settings.wsjtxServer + "|" + settings.wsjtxPort + "|" + settings.wsjtxTtl + "|" + settings.wsjtxInterfaces;
        if (settings.wsjtxEnabled) {
            UdpReceiver udpReceiver = Js8Api.config;
            if (udpReceiver == null) {
                udpReceiver = new UdpReceiver();
                Js8Api.config = udpReceiver;
                // An empty fingerprint never equals the built string, which always
                // contains "|" separators, so a newly created receiver is always
                // configured.
                Js8Api.lastInfo = "";
            }
            // accept is updated on every pass, even when nothing else changed.
            udpReceiver.accept = settings.wsjtxAccept;
            if (!Intrinsics.areEqual(info, Js8Api.lastInfo)) {
                Js8Api.lastInfo = info;
                udpReceiver.port = settings.wsjtxPort;
                // The new TTL is applied to an existing socket at once. A failure is
                // wrapped and ignored.
                int ttl = udpReceiver.ttl = settings.wsjtxTtl;
                try {
                    MulticastSocket socket = udpReceiver.socket;
                    if (socket != null) {
                        socket.setTimeToLive(ttl);
                    }
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                String wsjtxServer = settings.wsjtxServer;
                ArrayList configured = settings.wsjtxInterfaces;
                List list = configured;
                if (configured.isEmpty()) {
                    // Default to the loop-back interfaces that are up.
                    Object result;
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        ArrayList<NetworkInterface> all = Collections.list(networkInterfaces);
                        ArrayList<NetworkInterface> loopback = new ArrayList<>();
                        for (NetworkInterface candidate : all) {
                            if (candidate.isLoopback() && candidate.isUp()) {
                                loopback.add(candidate);
                            }
                        }
                        ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(loopback, 10));
                        result = names;
                        for (NetworkInterface candidate : loopback) {
                            names.add(candidate.getName());
                        }
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    // If listing the interfaces fails, the result is a Failure and the
                    // default becomes an empty list.
                    list = (List) (result instanceof Result.Failure ? CollectionsKt.emptyList() : result);
                }
                ArrayList<NetworkInterface> resolved = new ArrayList<>();
                // A name that resolves to no interface, or whose lookup throws, is
                // dropped. The receiver keeps only the interfaces that resolved.
                for (String name : (List<String>) list) {
                    Object lookup;
                    try {
                        lookup = NetworkInterface.getByName(name);
                    } catch (Throwable th) {
                        lookup = ResultKt.createFailure(th);
                    }
                    if (lookup instanceof Result.Failure) {
                        lookup = null;
                    }
                    NetworkInterface networkInterface = (NetworkInterface) lookup;
                    if (networkInterface != null) {
                        resolved.add(networkInterface);
                    }
                }
                udpReceiver.interfaces = resolved;
                // A blank server leaves the address null, which clears the queued
                // packets below and sends nothing. A failed lookup returns from run()
                // early and leaves the previous address in place. lastInfo is then
                // cleared, so these settings are applied again on the next pass.
                boolean blank = StringsKt.isBlank(wsjtxServer);
                InetAddress serverAddress = null;
                if (!blank) {
                    try {
                        // The configured server name is trimmed before it is resolved.
                        serverAddress = InetAddress.getByName(StringsKt.trim(wsjtxServer).toString());
                    } catch (Exception e) {
                        String message = "UDP server DNS lookup failed: " + e.getMessage();
                        Log.w("Js8Api", message);
                        Js8Api.lastInfo = "";
                        return;
                    }
                }
                udpReceiver.address = serverAddress;
                ArrayDeque<byte[]> packets = udpReceiver.pendingPackets;
                if (serverAddress == null) {
                    packets.clear();
                } else {
                    boolean isBroadcast;
                    // IPv6 addresses are never treated as broadcast.
                    if (!(serverAddress instanceof Inet4Address)) {
                        isBroadcast = false;
                    } else if (Intrinsics.areEqual(((Inet4Address) serverAddress).getHostAddress(), "255.255.255.255")) {
                        isBroadcast = true;
                    } else {
                        // A subnet broadcast address of any local interface also counts.
                        Object result;
                        try {
                            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                            ArrayList<NetworkInterface> all = Collections.list(networkInterfaces);
                            boolean found = false;
                            search:
                            for (NetworkInterface candidate : all) {
                                List<InterfaceAddress> interfaceAddresses = candidate.getInterfaceAddresses();
                                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                                    // getBroadcast is null for an interface address
                                    // without a broadcast address, and null never equals
                                    // the resolved server address.
                                    if (Intrinsics.areEqual(interfaceAddress.getBroadcast(), serverAddress)) {
                                        found = true;
                                        break search;
                                    }
                                }
                            }
                            result = found;
                        } catch (Throwable th) {
                            result = ResultKt.createFailure(th);
                        }
                        // A failure while listing the interfaces counts as not
                        // broadcast.
                        isBroadcast = (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
                    }
                    // A broadcast destination is refused, and its queued packets are
                    // dropped.
                    if (isBroadcast) {
                        Log.w("Js8Api", "IPv4 broadcast not supported, please specify the loop-back address, a server host address, or multicast group address");
                        packets.clear();
                    } else {
                        // The socket is created once and reused across settings
                        // changes. It uses the receiver's TTL, and its daemon receive
                        // thread is started here.
                        if (udpReceiver.socket == null) {
                            try {
                                MulticastSocket socket = new MulticastSocket(new InetSocketAddress(0));
                                socket.setTimeToLive(udpReceiver.ttl);
                                udpReceiver.socket = socket;
                                Thread thread = new Thread(new TaskDispatcher(udpReceiver, 15, socket), "Js8Api-wsjtx-rx");
                                thread.setDaemon(true);
                                thread.start();
                            } catch (Exception e) {
                                String message = "WSJT-X socket: " + e.getMessage();
                                Log.w("Js8Api", message);
                                Js8Api.lastInfo = "";
                                // Returning after a socket failure skips startUdp and
                                // leaves the queued packets in place.
                                return;
                            }
                        }
                        // After startUdp, the queued packets are sent in order, oldest
                        // first.
                        udpReceiver.startUdp();
                        while (!packets.isEmpty()) {
                            udpReceiver.send(packets.removeFirst(), true, false);
                        }
                    }
                }
            }
        } else {
            // Disabling closes the receiver and clears the static field, so the next
            // enable builds a new receiver and resets lastInfo.
            UdpReceiver udpReceiver = Js8Api.config;
            if (udpReceiver != null) {
                udpReceiver.close();
            }
            Js8Api.config = null;
        }
    }
}
