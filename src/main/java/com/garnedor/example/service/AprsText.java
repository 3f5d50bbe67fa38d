package com.garnedor.example.service;

import api.Js8Api;
import kotlin.Pair;

/** APRS-IS text helpers of the client and its reader: the login line and the split of a message's "{id" suffix. */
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

    /** Splits "text{id" into the text and the message id (null without one). */
    public static Pair splitMessage(String message) {
        int brace = message.lastIndexOf('{');
        return brace < 0 ? new Pair(message, null) : new Pair(message.substring(0, brace), message.substring(brace + 1));
    }
}
