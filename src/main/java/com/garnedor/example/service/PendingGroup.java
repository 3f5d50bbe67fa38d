package com.garnedor.example.service;

import java.util.ArrayList;
import java.util.List;

/** A relay ("FROM: TO>") being collected frame by frame before it is sent on. */
public final class PendingGroup {
    public final String from, to;
    public final int snr, id, offset;
    public final float freq;
    public final List<String> items = new ArrayList<>();
    public long lastUpdateMs;

    public PendingGroup(String from, String to, int snr, int id, float freq, long lastUpdateMs) {
        this.from = from;
        this.to = to;
        this.snr = snr;
        this.id = id;
        this.freq = freq;
        this.offset = Math.round(freq);
        this.lastUpdateMs = lastUpdateMs;
    }
}
