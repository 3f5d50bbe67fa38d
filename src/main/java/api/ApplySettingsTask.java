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
import java.net.ServerSocket;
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
        String str;
        // A disabled UDP path is represented by an empty host, which is never resolved
        // and leaves no address.
        if (settings.udpEnabled) {
            str = settings.udpServer;
        } else {
            str = "";
        }
        ArrayDeque boundedDeque = (ArrayDeque) containerHolder.pending;
        // Rebinds when the host string changed, or when the same non-empty host never
        // resolved, so a failed lookup is tried again on the next settings pass.
        if (!str.equals((String) containerHolder.host)
                || (InetAddress) containerHolder.address == null && str.length() != 0) {
            // The host is stored and the address cleared before the lookup, so a
            // failed lookup leaves the holder unresolved instead of pointing at the
            // old address.
            containerHolder.host = str;
            containerHolder.address = null;
            MulticastSocket previousSocket = (MulticastSocket) containerHolder.socket;
            if (previousSocket != null) {
                previousSocket.close();
                containerHolder.socket = null;
            }
            if (str.length() != 0) {
                InetAddress byName = null;
                try {
                    byName = InetAddress.getByName(str);
                } catch (Exception e) {
                    Log.w("Js8Api", "Host lookup failed: " + e.getMessage());
                    // Messages queued for the destination are discarded when the
                    // lookup fails.
                    boundedDeque.clear();
                }
                if (byName != null) {
                    containerHolder.address = byName;
                    boolean opened = false;
                    try {
                        // Any previous socket is closed before a fresh one is bound to
                        // an ephemeral port on the wildcard address.
                        MulticastSocket multicastSocket = (MulticastSocket) containerHolder.socket;
                        if (multicastSocket != null) {
                            multicastSocket.close();
                        }
                        multicastSocket = new MulticastSocket(new InetSocketAddress(0));
                        // A multicast host is joined as a group. A failed join is
                        // wrapped and ignored, and the socket is still used.
                        if (byName.isMulticastAddress()) {
                            try {
                                multicastSocket.joinGroup(byName);
                            } catch (Throwable th) {
                                ResultKt.createFailure(th);
                            }
                        }
                        // Each socket gets its own daemon receive thread (requests for the
                        // command handler, MessageReadTask 21). That loop ends once its socket
                        // is closed, so closing the old socket above ends the previous thread.
                        Thread thread = new Thread(new MessageReadTask(21, multicastSocket), "Js8Api-udp-rx");
                        thread.setDaemon(true);
                        thread.start();
                        // The socket is stored only after its thread has started. If anything
                        // above throws, opened stays false and nothing is sent.
                        containerHolder.socket = multicastSocket;
                        opened = true;
                    } catch (Exception e) {
                        PredicateWrapper.logError("UDP socket: ", e.getMessage(), "Js8Api");
                    }
                    if (opened) {
                        // After a successful open the queued messages are sent oldest
                        // first, but only when a port is set.
                        if (containerHolder.port != 0) {
                            while (!boundedDeque.isEmpty()) {
                                containerHolder.sendQueued((Js8Message) boundedDeque.removeFirst());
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
            CopyOnWriteArrayList clients = (CopyOnWriteArrayList) apiServer.clients;
            // Removes the clients that match openPredicate. Then, if the limit is
            // positive, it closes the oldest clients until at most maxConnections
            // remain. For example, 5 clients with a limit of 3 closes the first two. A
            // limit of 0 or less sets no cap.
            clients.removeIf(client -> !((ClientConnection) client).open);
            while (apiServer.maxConnections > 0 && clients.size() > apiServer.maxConnections) {
                ((ClientConnection) clients.remove(0)).close();
            }
            ApiServer apiServer2 = Js8Api.dataCache;
            String tcpServer = settings.tcpServer;
            int i10 = settings.tcpPort;
            // z records whether a server was already running. A running server is
            // stopped when the host or the port changed, then (re)started; startServer
            // does nothing while one runs.
            boolean z = (ServerSocket) apiServer2.serverSocket != null;
            if (z && (!tcpServer.equals((String) apiServer2.host) || i10 != apiServer2.port)) {
                apiServer2.stopServer();
            }
            apiServer2.host = tcpServer;
            apiServer2.port = i10;
            apiServer2.startServer();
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
                int i11 = udpReceiver.ttl = settings.wsjtxTtl;
                try {
                    MulticastSocket multicastSocket2 = udpReceiver.socket;
                    if (multicastSocket2 != null) {
                        multicastSocket2.setTimeToLive(i11);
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
                        ArrayList<NetworkInterface> list2 = Collections.list(networkInterfaces);
                        ArrayList<NetworkInterface> arrayList = new ArrayList<>();
                        for (NetworkInterface next : list2) {
                            if (next.isLoopback() && next.isUp()) {
                                arrayList.add(next);
                            }
                        }
                        ArrayList<String> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                        result = arrayList2;
                        for (NetworkInterface name : arrayList) {
                            arrayList2.add(name.getName());
                        }
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    // If listing the interfaces fails, the result is a Failure and the
                    // default becomes an empty list.
                    list = (List) (result instanceof Result.Failure ? CollectionsKt.emptyList() : result);
                }
                ArrayList arrayList3 = new ArrayList<>();
                // A name that resolves to no interface, or whose lookup throws, is
                // dropped. The receiver keeps only the interfaces that resolved.
                for (String next2 : (List<String>) list) {
                    Object obj3;
                    try {
                        obj3 = NetworkInterface.getByName(next2);
                    } catch (Throwable th) {
                        obj3 = ResultKt.createFailure(th);
                    }
                    if (obj3 instanceof Result.Failure) {
                        obj3 = null;
                    }
                    NetworkInterface networkInterface = (NetworkInterface) obj3;
                    if (networkInterface != null) {
                        arrayList3.add(networkInterface);
                    }
                }
                udpReceiver.interfaces = arrayList3;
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
                ArrayDeque boundedDeque2 = udpReceiver.pendingPackets;
                if (serverAddress == null) {
                    boundedDeque2.clear();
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
                            Enumeration<NetworkInterface> networkInterfaces2 = NetworkInterface.getNetworkInterfaces();
                            ArrayList<NetworkInterface> list22 = Collections.list(networkInterfaces2);
                            boolean found = false;
                            search:
                            for (NetworkInterface networkInterface3 : list22) {
                                List<InterfaceAddress> interfaceAddresses = networkInterface3.getInterfaceAddresses();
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
                        boundedDeque2.clear();
                    } else {
                        // The socket is created once and reused across settings
                        // changes. It uses the receiver's TTL, and its daemon receive
                        // thread is started here.
                        if (udpReceiver.socket == null) {
                            try {
                                MulticastSocket multicastSocket3 = new MulticastSocket(new InetSocketAddress(0));
                                multicastSocket3.setTimeToLive(udpReceiver.ttl);
                                udpReceiver.socket = multicastSocket3;
                                Thread thread2 = new Thread(new TaskDispatcher(udpReceiver, 15, multicastSocket3), "Js8Api-wsjtx-rx");
                                thread2.setDaemon(true);
                                thread2.start();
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
                        while (!boundedDeque2.isEmpty()) {
                            udpReceiver.send((byte[]) boundedDeque2.removeFirst(), true, false);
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
