/*
 * Turns raw serial bytes from a QMX direct serial link into semicolon-terminated CAT responses for
 * QmxSerialControl. On an I/O error it marks the link down in both the control and the service.
 */
package com.garnedor.example.service;

import kotlin.text.Charsets;

import android.util.Log;

import com.garnedor.core.QmxDirectSerial;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class QmxSerialListener implements QmxDirectSerial.Listener {
    public final QmxSerialControl control;

    public QmxSerialListener(QmxSerialControl control) {
        this.control = control;
    }

    @Override
    public final void onData(byte[] data) {
        // Bytes that arrive after running is cleared are dropped unparsed.
        if (this.control.running.get()) {
            QmxSerialControl control = this.control;
            Charset US_ASCII = StandardCharsets.US_ASCII;
            // Decoded as US-ASCII, so any byte above 0x7F becomes a replacement character.
            String str = new String(data, US_ASCII);
            synchronized (control.buffer) {
                control.buffer.append(str);
                // CAT responses are terminated by ';'
                while (true) {
                    // Loops so a chunk holding several responses is fully split. For example,
                    // buffer AB;CD; yields AB then CD, while AB;C leaves C for the next chunk.
                    // handleResponse runs with the buffer lock still held.
                    int indexOf = control.buffer.indexOf(";");
                    if (indexOf < 0) {
                        break;
                    }
                    String response = control.buffer.substring(0, indexOf);
                    StringBuilder buffer = control.buffer;
                    indexOf++;
                    buffer.delete(0, indexOf);
                    control.handleResponse(response);
                }
                // Leftover text with no ';' that grows beyond 4096 characters is thrown away.
                if (control.buffer.length() > 4096) {
                    control.buffer.setLength(0);
                }
                return;
            }
        }
    }

    @Override
    public final void onRunError(String message) {
        this.control.running.set(false);
        this.control.connected.set(false);
        QmxCallbacks callbacks = this.control.callbacks;
        Log.w("JS8EngineService", "QMX CAT I/O error: ".concat(message));
        JS8EngineService service = callbacks.service;
        service.qmxConnected = false;
        // The status update is posted to service.handler rather than run here.
        service.handler.post(new EngineTask(service, 22));
    }
}
