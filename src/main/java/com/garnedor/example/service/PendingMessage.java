/*
 * Holds the state of one partly received directed message; every field but lastUpdateMs is fixed
 * when it is built.
 */
package com.garnedor.example.service;

import app.ui3.DirectedMessage;

import java.util.List;

/** A directed message whose frames are still arriving, keyed by its audio offset. */
public final class PendingMessage {
    public final DirectedMessage header;
    public final List<String> items;
    public final int offset, snr, mode;
    public final float dt;
    /**
     * Left non-final so it can be updated after construction without building a new record.
     */
    public long lastUpdateMs;

    public PendingMessage(DirectedMessage header, List<String> items, int offset, int snr, int mode, float dt, long lastUpdateMs) {
        this.header = header;
        this.items = items;
        this.offset = offset;
        this.snr = snr;
        this.mode = mode;
        this.dt = dt;
        this.lastUpdateMs = lastUpdateMs;
    }
}
