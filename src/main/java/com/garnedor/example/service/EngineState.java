package com.garnedor.example.service;

import java.util.Locale;

/**
 * The engine's state as the JSON API reports it (PTT and the text on the air, whether the monitor
 * runs, the selected call) and the API's value readers; an instance holds the serial settings a rig
 * port is opened with.
 */
public final class EngineState {
    public static volatile boolean ptt, monitor;
    public static volatile String pttMessage = "", selectedCallsign;

    /** A number (truncated) or a numeric text as an Integer; anything else gives null. */
    public static Integer asInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** true, a non-zero number, or the text true, yes, on or 1. */
    public static boolean isTruthy(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0.0;
        }
        if (value == null) {
            return false;
        }
        String text = value.toString().trim().toLowerCase(Locale.ROOT);
        return text.equals("true") || text.equals("yes") || text.equals("on") || text.equals("1");
    }

    // An instance is the serial settings a rig port is opened with (zero or less: unset).
    public final int baudRate, dataBits, stopBits;
    public final String parity, parityName, handshake, flowControl, dtrState, dtrMode, rtsState, rtsMode;

    public EngineState(int baudRate, int dataBits, int stopBits, String parity, String handshake, String dtrState, String rtsState) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parityName = parity;
        this.handshake = flowControl = handshake;
        this.dtrState = dtrMode = dtrState;
        this.rtsState = rtsMode = rtsState;
    }
}
