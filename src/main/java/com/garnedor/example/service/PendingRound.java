/*
 * Holds one open spot round: its header, the opening command's code and token, signal details, and
 * the frames gathered so far.
 */
package com.garnedor.example.service;

import app.ui3.DirectedMessage;

import java.util.List;

/** A spot round opened by a command in JS8EngineService.IGNORED_CODES, collecting later frames. */
public final class PendingRound {
    public final DirectedMessage header;
    public final int code, snr, offset, mode;
    public final String token;
    public final List<String> items;
    public long lastUpdateMs;

    public PendingRound(DirectedMessage header, int code, String token, int snr, int offset, int mode, List<String> items, long lastUpdateMs) {
        this.header = header;
        this.code = code;
        this.token = token;
        this.snr = snr;
        this.offset = offset;
        this.mode = mode;
        // items is kept as passed, not copied, so frames added to the caller's list show up here
        // too.
        this.items = items;
        this.lastUpdateMs = lastUpdateMs;
    }
}
