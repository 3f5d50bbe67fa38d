/*
 * Builds an RX.SPOT message from the captured station fields and appends it to the spot client's
 * message queue, holding the client's lock for both the check and the append.
 */
package com.garnedor.example.service;

import java.util.Map;

import api.Js8Message;
import app.net.SpotClient;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/** Queues one heard station, with its RF frequency and UTC time, on the service's spot client. */
public final class SpotReportCoroutine implements Function0<Unit> {
    public final String callsign, grid;
    public final int snr;
    public final long rfHz, epochSeconds, dialHz;
    public final JS8EngineService service;
    public final float offset;

    public SpotReportCoroutine(String callsign, String grid, int snr, long rfHz, long epochSeconds, JS8EngineService service, long dialHz, float offset) {
        this.callsign = callsign;
        this.grid = grid;
        this.snr = snr;
        this.rfHz = rfHz;
        this.epochSeconds = epochSeconds;
        this.service = service;
        this.dialHz = dialHz;
        this.offset = offset;
    }

    @Override
    public Unit invoke() {
        SpotClient client = service.directedLogger;
        // With no spot client the report is dropped silently, and Unit is still returned.
        if (client != null) {
            synchronized (client.lock) {
                // enabled is read under the same lock as the append, so a client disabled
                // meanwhile gets nothing.
                if (client.enabled) {
                    // The int cast truncates the offset to whole Hz, so 1523.8 becomes 1523.
                    Map params = MapsKt.mapOf(new Pair("CALLSIGN", callsign), new Pair("GRID", grid), new Pair("FREQ", rfHz),
                            new Pair("DIAL", dialHz), new Pair("OFFSET", (int) offset), new Pair("SNR", snr), new Pair("UTC", epochSeconds));
                    client.messages.addLast(new Js8Message("RX.SPOT", "", params));
                }
            }
        }
        return Unit.INSTANCE;
    }
}
