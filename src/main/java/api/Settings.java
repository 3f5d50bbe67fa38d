/*
 * Snapshots the API transport preferences when constructed. UDP, TCP and WSJT-X each get an enable
 * flag, a server, a port and an accept flag, plus a TCP connection limit and a WSJT-X TTL and
 * interface list. Reads go through Js8Api's typed getters with fixed defaults, so missing keys
 * yield those defaults. The fields never change afterwards, so current values need a new instance.
 */
package api;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Values of the API-related SharedPreferences, read once.
 *
 * @property udpEnabled whether UDP Enabled
 * @property udpServer the UDP Server value
 * @property udpPort the UDP Port value
 * @property udpAccept the UDP Accept value
 * @property tcpEnabled whether TCP Enabled
 * @property tcpServer the TCP Server value
 * @property tcpPort the TCP Port value
 * @property tcpAccept the TCP Accept value
 * @property tcpMaxConnections the TCP Max Connections value
 * @property wsjtxEnabled whether WSJTX Enabled
 * @property wsjtxServer the WSJTX Server value
 * @property wsjtxPort the WSJTX Port value
 * @property wsjtxTtl the WSJTX Ttl value
 * @property wsjtxAccept the WSJTX Accept value
 * @property wsjtxInterfaces the non-empty, trimmed WSJTX Interfaces entries
 * @property wsjtxSharesUdp whether WSJTX is enabled with the same server and port as UDP
 */
public final class Settings {
    public final boolean udpEnabled;
    public final String udpServer;
    public final int udpPort;
    public final boolean udpAccept;
    public final boolean tcpEnabled;
    public final String tcpServer;
    public final int tcpPort;
    public final boolean tcpAccept;
    public final int tcpMaxConnections;
    public final boolean wsjtxEnabled;
    public final String wsjtxServer;
    public final int wsjtxPort;
    public final int wsjtxTtl;
    public final boolean wsjtxAccept;
    public final ArrayList wsjtxInterfaces;
    public final boolean wsjtxSharesUdp;
    /** Names its readers use: WSJT-X status and decode frames and logged QSOs go out while wsjtxEnabled. */
    public final boolean reporting, enabled, logForwarding;
    /** The JSON API is active with UDP (active) or TCP (standby) on; events are dropped otherwise. */
    public final boolean active, standby;
    /** While WSJT-X shares the UDP endpoint, no JSON RIG.FREQ/STATION.STATUS goes out (its frames answer). */
    public final boolean dynamicEnabled;

    public Settings(SharedPreferences sharedPreferences) {
        Js8Api api = Js8Api.INSTANCE;
        this.udpEnabled = Js8Api.getBooleanPref(sharedPreferences, "js8cfg_udp_enabled", false);
        this.udpServer = StringsKt.trim(Js8Api.getStringPref(sharedPreferences, "js8cfg_udp_server", "127.0.0.1")).toString();
        // Port defaults differ per transport: UDP 2242, TCP 2442 and WSJT-X 2237, all with server
        // 127.0.0.1.
        this.udpPort = Js8Api.getIntPref(sharedPreferences, "js8cfg_udp_port", 2242);
        this.udpAccept = Js8Api.getBooleanPref(sharedPreferences, "js8cfg_udp_accept", false);
        this.tcpEnabled = Js8Api.getBooleanPref(sharedPreferences, "js8cfg_tcp_enabled", false);
        this.tcpServer = StringsKt.trim(Js8Api.getStringPref(sharedPreferences, "js8cfg_tcp_server", "127.0.0.1")).toString();
        this.tcpPort = Js8Api.getIntPref(sharedPreferences, "js8cfg_tcp_port", 2442);
        this.tcpAccept = Js8Api.getBooleanPref(sharedPreferences, "js8cfg_tcp_accept", false);
        // With no stored value, TCP allows 1 connection, and the WSJT-X TTL likewise defaults to
        // 1.
        this.tcpMaxConnections = Js8Api.getIntPref(sharedPreferences, "js8cfg_tcp_max_connections", 1);
        this.wsjtxEnabled = Js8Api.getBooleanPref(sharedPreferences, "js8cfg_wsjtx_enabled", false);
        this.wsjtxServer = StringsKt.trim(Js8Api.getStringPref(sharedPreferences, "js8cfg_wsjtx_server", "127.0.0.1")).toString();
        this.wsjtxPort = Js8Api.getIntPref(sharedPreferences, "js8cfg_wsjtx_port", 2237);
        this.wsjtxTtl = Js8Api.getIntPref(sharedPreferences, "js8cfg_wsjtx_ttl", 1);
        this.wsjtxAccept = Js8Api.getBooleanPref(sharedPreferences, "js8cfg_wsjtx_accept", false);
        // The stored interfaces text is passed to R1.j_2.p1 with a comma delimiter, and its pieces
        // go through the two loops below.
        Iterable iterable = StringsKt.split(
                Js8Api.getStringPref(sharedPreferences, "js8cfg_wsjtx_interfaces", ""),
                new char[]{','},
                false,
                0
        );
        Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext())
            collection.add(StringsKt.trim((String) iterator.next()).toString());

        // Only entries longer than zero are kept, so wsjtxInterfaces never holds an empty string.
        Collection collection2 = new ArrayList();
        iterator = ((Iterable) collection).iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (((CharSequence) obj).length() > 0)
                collection2.add(obj);
        }

        wsjtxInterfaces = (ArrayList) collection2;
        // All three conditions must hold, so WSJT-X disabled gives false even when server and port
        // match; with the defaults the ports are 2237 and 2242, so the result is false as well.
        this.wsjtxSharesUdp = this.wsjtxEnabled &&
                this.wsjtxPort == this.udpPort &&
                Intrinsics.areEqual(this.wsjtxServer, this.udpServer);
        this.reporting = this.enabled = this.logForwarding = this.wsjtxEnabled;
        this.active = this.udpEnabled;
        this.standby = this.tcpEnabled;
        this.dynamicEnabled = this.wsjtxSharesUdp;
    }
}
