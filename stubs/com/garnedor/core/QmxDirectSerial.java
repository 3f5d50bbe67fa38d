/*
 * Stand-in for the QMX direct USB serial link (com.garnedor.core.QmxDirectSerial), device code that
 * cannot run here. It keeps the port it is opened on and, like the radio, the frequency and TX state
 * its CAT commands set: "FA;" is answered with the frequency, "FAnnn;", "TX;" and "RX;" set it;
 * unplugged, its read loop fails.
 */
package com.garnedor.core;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class QmxDirectSerial {
    /** Receives the bytes the radio sends and a failure of the read loop. */
    public interface Listener {
        void onData(byte[] data);

        void onRunError(String message);
    }

    private Listener listener;
    public boolean open, transmitting;
    public int deviceId, port, baudRate;
    public long frequencyHz;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean open(int deviceId, int port, int baudRate) {
        this.deviceId = deviceId;
        this.port = port;
        this.baudRate = baudRate;
        return open = true;
    }

    public boolean write(byte[] data) {
        if (!open) {
            return false;
        }
        for (String command : new String(data, StandardCharsets.US_ASCII).split(";")) {
            if (command.equals("FA") && listener != null) {
                listener.onData(String.format(Locale.US, "FA%011d;", frequencyHz).getBytes(StandardCharsets.US_ASCII));
            } else if (command.startsWith("FA")) {
                frequencyHz = Long.parseLong(command.substring(2));
            } else if (command.equals("TX") || command.equals("RX")) {
                transmitting = command.equals("TX");
            }
        }
        return true;
    }

    /** The radio is unplugged: the read loop fails. */
    public void unplug() {
        open = false;
        if (listener != null) {
            listener.onRunError("USB device detached");
        }
    }

    public void close() {
        open = false;
    }
}
