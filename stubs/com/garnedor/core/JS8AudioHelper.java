/*
 * Stand-in for the native audio helper of the JS8 modem (com.garnedor.core.JS8AudioHelper), which
 * cannot be had. It holds the capture state that the capture loop (app.dispatch.DispatchTask case
 * 14) reads: the recorder (none here), the sink engine and the levels; it captures nothing.
 */
package com.garnedor.core;

import android.media.AudioRecord;

public class JS8AudioHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    public final JS8Engine sink;
    public final int frameBase;
    public AudioRecord recorder;
    public volatile boolean running;
    public int mode;
    public String channelSelector = "Both";
    public int peakLevel;
    public long frequencyHz;

    public JS8AudioHelper(JS8Engine sink, int sampleRate, int mode) {
        this.sink = sink;
        this.frameBase = sampleRate;
        this.mode = mode;
    }

    public int getLastAbsMax() {
        return peakLevel;
    }

    public void stopCapture() {
        running = false;
    }

    public void close() {
        running = false;
        recorder = null;
    }
}
