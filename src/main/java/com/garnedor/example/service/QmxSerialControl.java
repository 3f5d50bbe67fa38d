package com.garnedor.example.service;

/** The QMX CAT link over USB serial (the serial rig classes fill it in). */
public final class QmxSerialControl {
    public volatile boolean opened;
    /** The CAT commands sent, in order. */
    public final java.util.List<String> sent = new java.util.ArrayList<>();

    public boolean sendCommand(String command) {
        if (!opened) {
            return false;
        }
        synchronized (sent) {
            sent.add(command);
        }
        return true;
    }

    public void close() {
        opened = false;
    }
}
