package com.garnedor.example.service;

import com.hoho.android.usbserial.driver.UsbSerialPort;

/** The truSDX serial rig: its port and the TX audio stream counters (the serial rig classes fill it in). */
public final class RigController {
    public final Object lock = new Object();
    public volatile boolean connected, transmitting;
    public UsbSerialPort port;
    public long startNanos, totalSamples, writeCount, maxWriteNanos;

    public long frequencyHz;

    /** Tunes the rig with the Kenwood-style CAT command FA (11 digits of Hz). */
    public boolean applyFrequency(long hz) {
        synchronized (lock) {
            if (!connected || port == null) {
                return false;
            }
            byte[] command = String.format(java.util.Locale.US, "FA%011d;", hz).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            try {
                if (port.write(command, command.length, 500) != command.length) {
                    return false;
                }
            } catch (java.io.IOException e) {
                return false;
            }
            frequencyHz = hz;
            return true;
        }
    }

    /** Keys (TX;) or releases (RX;) the rig over CAT. */
    public boolean setPtt(boolean on) {
        synchronized (lock) {
            if (!connected || port == null) {
                return false;
            }
            byte[] command = (on ? "TX;" : "RX;").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            try {
                if (port.write(command, command.length, 500) != command.length) {
                    return false;
                }
            } catch (java.io.IOException e) {
                return false;
            }
            transmitting = on;
            return true;
        }
    }

    public void close() {
        synchronized (lock) {
            connected = false;
            transmitting = false;
            port = null;
        }
    }
}
