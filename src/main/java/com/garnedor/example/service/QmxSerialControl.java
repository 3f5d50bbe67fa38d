package com.garnedor.example.service;

/** The QMX CAT link over USB serial (the serial rig classes fill it in). */
public final class QmxSerialControl {
    public volatile boolean opened;

    public void close() {
        opened = false;
    }
}
