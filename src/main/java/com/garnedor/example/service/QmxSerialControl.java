package com.garnedor.example.service;

import com.garnedor.core.QmxDirectSerial;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The QMX CAT link over USB serial: Kenwood-style commands ending in ';' go out on the serial link,
 * the radio's answers come back through QmxSerialListener split into responses.
 */
public final class QmxSerialControl {
    public final QmxDirectSerial serial;
    public final QmxCallbacks callbacks;
    public volatile boolean opened;
    public final AtomicBoolean connected = new AtomicBoolean(), running = new AtomicBoolean(true);
    /** Received text not yet ended by ';'. */
    public final StringBuilder buffer = new StringBuilder();
    private final LinkedBlockingQueue<String> responses = new LinkedBlockingQueue<>();

    public QmxSerialControl(QmxDirectSerial serial, QmxCallbacks callbacks) {
        this.serial = serial;
        this.callbacks = callbacks;
    }

    public boolean sendCommand(String command) {
        return opened && serial.write(command.getBytes(StandardCharsets.US_ASCII));
    }

    /** One response from the radio, without its ';'. */
    public void handleResponse(String response) {
        responses.offer(response);
    }

    /** Asks the radio for its frequency: the link works when it answers within a second. */
    public boolean verify() {
        responses.clear();
        try {
            String answer = sendCommand("FA;") ? responses.poll(1, TimeUnit.SECONDS) : null;
            return answer != null && answer.startsWith("FA");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean setFrequency(long hz) {
        return sendCommand(String.format(Locale.US, "FA%011d;", hz));
    }

    public void close() {
        running.set(false);
        connected.set(false);
        opened = false;
        serial.close();
    }
}
