/*
 * Queues a spot record for a heard station. When invoked as a no-argument Kotlin function, it
 * copies the station's callsign, grid, speed, dial frequency, audio offset and SNR into a nested
 * parameter map. It then appends a Js8Message of type RX.SPOT to the service's
 * DirectedMessageLogger queue. Nothing is queued when the service has no logger or the logger is
 * disabled. The logger's lock guards both the enabled check and the append, so a disable can't
 * come between them.
 */
package com.garnedor.example.service;

import api.Js8Message;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.net.SpotClient;

import java.util.Map;

public final class SpotReportTask extends Lambda implements Function0 {
    public final JS8EngineService service;
    public final String callsign;
    public final String grid;
    public final int speed;
    public final long dialFreq;
    public final int offset;
    public final int snr;

    public SpotReportTask(JS8EngineService service, String callsign, String grid, int speed, long dialFreq, int offset, int snr) {
        super(0);
        this.service = service;
        this.callsign = callsign;
        this.grid = grid;
        this.speed = speed;
        this.dialFreq = dialFreq;
        this.offset = offset;
        this.snr = snr;
    }

    @Override
    public final Object invoke() {
        // Read once. A null logger makes the call a no-op that still returns Unit.
        SpotClient directedMessageLogger = this.service.directedLogger;
        if (directedMessageLogger != null) {
            String callsign = this.callsign;
            String grid = this.grid;
            int speed = this.speed;
            long dialFreq = this.dialFreq;
            int offset = this.offset;
            int snr = this.snr;
            synchronized (directedMessageLogger.lock) {
                if (directedMessageLogger.enabled) {
                    ArrayDeque messages = directedMessageLogger.messages;
                    Pair[] params = new Pair[8];
                    Pair[] stationParams = new Pair[2];
                    String ownCallsign = directedMessageLogger.callsign;
                    stationParams[0] = new Pair("CALLSIGN", ownCallsign);
                    String ownGrid = directedMessageLogger.grid;
                    stationParams[1] = new Pair("GRID", ownGrid);
                    // The reporting station, built from this logger's own callsign and grid, sits
                    // as a nested map under BY. The heard station's CALLSIGN and GRID sit at the
                    // top level.
                    Map station = MapsKt.mapOf(stationParams);
                    Pair by = new Pair("BY", station);
                    Pair callsignPair = new Pair("CALLSIGN", callsign);
                    Pair gridPair = new Pair("GRID", grid);
                    // Spot frequency is the dial frequency plus the audio offset
                    Long freq = offset + dialFreq;
                    // offset is widened to long before the add, so the sum is done in long
                    // arithmetic. For example, dial 14078000 with offset 1500 gives FREQ 14079500,
                    // while DIAL and OFFSET keep the two parts.
                    Pair freqPair = new Pair("FREQ", freq);
                    Long dial = dialFreq;
                    Pair dialPair = new Pair("DIAL", dial);
                    Integer offsetValue = offset;
                    Pair offsetPair = new Pair("OFFSET", offsetValue);
                    Integer snrValue = snr;
                    Pair snrPair = new Pair("SNR", snrValue);
                    Integer speedValue = speed;
                    Pair speedPair = new Pair("SPEED", speedValue);
                    params[0] = by;
                    params[1] = callsignPair;
                    params[2] = gridPair;
                    params[3] = freqPair;
                    params[4] = dialPair;
                    params[5] = offsetPair;
                    params[6] = snrPair;
                    params[7] = speedPair;
                    // mapOf keeps the array order, so keys iterate as BY, CALLSIGN, GRID, FREQ,
                    // DIAL, OFFSET, SNR, SPEED. A repeated key would keep only its last value.
                    Map paramMap = MapsKt.mapOf(params);
                    // The message value is empty and all content travels in the params map.
                    // addLast keeps records in the order they were queued.
                    messages.addLast(new Js8Message("RX.SPOT", "", paramMap));
                }
            }
        }
        // Function0 must return an object, so Unit is returned whether or not a message was
        // queued.
        return Unit.INSTANCE;
    }
}
