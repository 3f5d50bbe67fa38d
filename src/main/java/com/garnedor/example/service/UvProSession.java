package com.garnedor.example.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import com.garnedor.core.AudioCodec;

/** The UV-Pro Bluetooth session: TX audio frames and the audio link state (the UV-Pro classes fill it in). */
public final class UvProSession {
    public static final UUID AUDIO_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public final Object txLock = new Object();
    public final AtomicBoolean audioConnected = new AtomicBoolean();
    public final AudioCodec codec = new AudioCodec();
    public final short[] pcmBuffer = new short[128];
    public final List<byte[]> frames = new ArrayList<>();
    public volatile boolean connected, transmitting, txAborted;
    public int pendingPcmCount;
    public String lastError;

    public boolean writeFrame(byte[] frame) {
        synchronized (frames) {
            return connected && frames.add(frame);
        }
    }

    public void onIoError(String message) {
        lastError = message;
        connected = false;
        audioConnected.set(false);
    }
}
