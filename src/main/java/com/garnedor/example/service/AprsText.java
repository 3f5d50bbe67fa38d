package com.garnedor.example.service;

import api.Js8Api;
import app.ui3.Js8Util;
import app.ui3.MaidenheadGeo;
import kotlin.Pair;
import kotlin.text.StringsKt;

/** APRS-IS text helpers of the client and its reader: the login line, the split of a message's "{id" suffix and the lines of heard @APRSIS decodes. */
public final class AprsText {
    private AprsText() {
    }

    /** The login line for the station's callsign, with its APRS-IS passcode and an optional server filter. */
    public static String buildLogin(String filter) {
        String call = Js8Api.getCallsign();
        String login = "user " + call + " pass " + passcode(call) + " vers js8 1.0";
        return (filter.length() == 0 ? login : login + " " + filter) + "\r\n";
    }

    /** The APRS-IS passcode of a callsign (its SSID left out). */
    public static int passcode(String call) {
        String base = call.split("-")[0].toUpperCase(java.util.Locale.ROOT);
        int hash = 0x73e2;
        for (int i = 0; i < base.length(); i += 2) {
            hash ^= base.charAt(i) << 8;
            if (i + 1 < base.length()) {
                hash ^= base.charAt(i + 1);
            }
        }
        return hash & 0x7fff;
    }

    /**
     * The APRS-IS line for a heard decode to @APRSIS, with the heard station as its source: "GRID
     * <grid>" gives its position (the grid's point from Js8Util), "CMD :<addressee>:<text>" the
     * message with its addressee padded to 9 characters again (the decode's words are joined by
     * single blanks); else null.
     */
    public static String spotLine(String from, String command, String body) {
        String header = from + ">APRS,TCPIP*:";
        String grid = body.split(" ")[0];
        if (command.equals("GRID") && MaidenheadGeo.isValidGrid(grid)) {
            // gridToLatLonPrecise gives the longitude positive to the west.
            Pair point = Js8Util.Companion.gridToLatLonPrecise(grid);
            float lat = (Float) point.getFirst(), lon = (Float) point.getSecond();
            return header + String.format(java.util.Locale.US, "!%02d%05.2f%c/%03d%05.2f%c-\r\n", (int) Math.abs(lat), Math.abs(lat) % 1 * 60,
                    lat < 0 ? 'S' : 'N', (int) Math.abs(lon), Math.abs(lon) % 1 * 60, lon < 0 ? 'E' : 'W');
        }
        int end = body.indexOf(':', 1);
        if (command.equals("CMD") && body.startsWith(":") && end > 1) {
            return header + ":" + StringsKt.take(StringsKt.padEnd(body.substring(1, end).trim(), 9, ' '), 9) + body.substring(end) + "\r\n";
        }
        return null;
    }

    /** Splits "text{id" into the text and the message id (null without one). */
    public static Pair splitMessage(String message) {
        int brace = message.lastIndexOf('{');
        return brace < 0 ? new Pair(message, null) : new Pair(message.substring(0, brace), message.substring(brace + 1));
    }
}
