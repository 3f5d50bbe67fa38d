/*
 * Stand-in for the BTech UV-Pro Bluetooth session (audio and PTT over Bluetooth), device code that
 * cannot run here. It keeps the frames written to it and read from the link, the link state it
 * is put in, and the receive/transmit times and the audio sink that the session's timer (UvProTask)
 * works with.
 */
package com.garnedor.example.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import com.garnedor.core.AudioCodec;

public final class UvProSession {
    /** The frames that key and release the radio (opaque here). */
    public static final byte[] PTT_ON_COMMAND = {1}, PTT_OFF_COMMAND = {0};
    public static final UUID AUDIO_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public final Object txLock = new Object();
    public final AtomicBoolean audioConnected = new AtomicBoolean();
    public final AudioCodec codec = new AudioCodec();
    public final short[] pcmBuffer = new short[128];
    public final List<byte[]> frames = new ArrayList<>();
    public volatile boolean connected, transmitting, txAborted;
    public int pendingPcmCount;
    public String lastError;
    public final Object rxLock = new Object();
    public long lastRxNanos, lastTxNanos, txStartNanos, silenceUntilNanos;
    public int flushCount;
    public UvProEngineSink engineSink;

    public boolean connect() {
        connected = true;
        audioConnected.set(true);
        return true;
    }

    public boolean writeFrame(byte[] frame) {
        synchronized (frames) {
            return connected && frames.add(frame);
        }
    }

    public boolean setPtt(boolean on) {
        transmitting = on;
        return writeFrame(on ? PTT_ON_COMMAND : PTT_OFF_COMMAND);
    }

    /** Hands the received audio on (counted here: nothing is received). */
    public void flushAudio() {
        flushCount++;
    }

    /** Writes silent audio frames up to the given time. */
    public void sendSilenceUntil(long nanos) {
        if (nanos > silenceUntilNanos && writeFrame(new byte[0])) {
            silenceUntilNanos = nanos;
        }
    }

    public void disconnect() {
        close();
    }

    public void close() {
        connected = false;
        audioConnected.set(false);
    }

    public final List<byte[]> received = new ArrayList<>();

    public void onFrame(int type, byte[] payload) {
        synchronized (received) {
            byte[] frame = new byte[payload.length + 1];
            frame[0] = (byte) type;
            System.arraycopy(payload, 0, frame, 1, payload.length);
            received.add(frame);
        }
    }

    public void onIoError(String message) {
        lastError = message;
        connected = false;
        audioConnected.set(false);
    }
}
