package com.garnedor.example.service;

import com.hoho.android.usbserial.driver.UsbSerialPort;

/** The truSDX serial rig: its port and the TX audio stream counters (the serial rig classes fill it in). */
public final class RigController {
    public final Object lock = new Object();
    public volatile boolean connected, transmitting;
    public UsbSerialPort port;
    public long startNanos, totalSamples, writeCount, maxWriteNanos;

    public void close() {
        synchronized (lock) {
            connected = false;
            transmitting = false;
            port = null;
        }
    }
}
