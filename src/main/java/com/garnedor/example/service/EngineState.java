package com.garnedor.example.service;

import java.util.Locale;

/**
 * The engine's state as the JSON API reports it (PTT and the text on the air, whether the monitor
 * runs, the selected call) and the API's value readers.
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

    private EngineState() {
    }
}
