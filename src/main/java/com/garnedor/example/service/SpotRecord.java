package com.garnedor.example.service;

/** A decoded "FROM: TO COMMAND TEXT" line, or the last decode heard from a call (callsign = from). */
public final class SpotRecord {
    public final String from, to, command, text, callsign;
    public final int snr;
    public final float freq;
    public final long timeMs;

    public SpotRecord(String from, String to, String command, String text, int snr, float freq, long timeMs) {
        this.from = from;
        this.to = to;
        this.command = command;
        this.text = text;
        this.callsign = from;
        this.snr = snr;
        this.freq = freq;
        this.timeMs = timeMs;
    }
}
