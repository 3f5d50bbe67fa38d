/*
 * Applies the result of opening a Bluetooth serial port for RTS push-to-talk, storing it in
 * rtsPortOpen. On success it selects the Bluetooth transport, lowers RTS and passes the
 * EngineState to onRtsPortOpened. On failure it reports an RTS error that includes the bridge's
 * last error text when there is any.
 */
package com.garnedor.example.service;

import android.util.Log;

import com.garnedor.core.BluetoothSerialBridge;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.text.StringsKt;

public final class BluetoothRtsOpenTask implements Runnable {
    public final JS8EngineService service;
    public final boolean opened;
    public final EngineState params;
    public final String address;
    public final SerialSelection selection;

    public BluetoothRtsOpenTask(JS8EngineService service, boolean opened, EngineState params, String address, SerialSelection selection) {
        this.service = service;
        this.opened = opened;
        this.params = params;
        this.address = address;
        this.selection = selection;
    }

    @Override
    public final void run() {
        AtomicInteger idCounter = JS8EngineService.idCounter;
        JS8EngineService service = this.service;
        EngineState params = this.params;
        SerialSelection selection = this.selection;
        // One assignment sets both the service field and the local used below. lastOpenFailed is
        // then cleared, so it ends true only after a failure on this attempt.
        boolean opened = service.rtsPortOpen = this.opened;
        service.lastOpenFailed = false;
        String address = this.address;
        // portIndex is used only in the log lines.
        int portIndex = selection.portIndex;
        if (opened) {
            // Set before onRtsPortOpened runs, so that call sees the Bluetooth transport already
            // chosen. A failure leaves rtsTransport as it was.
            service.rtsTransport = SerialTransport.BLUETOOTH;
            BluetoothSerialBridge bridge = service.bluetoothSerialBridge;
            if (bridge != null) {
                // Start with PTT released
                bridge.setRts(false);
            }
            service.onRtsPortOpened(params);
            Log.i("JS8EngineService", "RTS PTT Bluetooth serial opened addr=" + address + " port=" + portIndex);
            return;
        }
        BluetoothSerialBridge bridge = service.bluetoothSerialBridge;
        String lastError;
        if (bridge != null) {
            lastError = bridge.getLastError();
        } else {
            lastError = null;
        }
        // A null error, from either no bridge or no message, becomes empty. isBlank then also
        // catches whitespace-only text and picks the message without detail.
        if (lastError == null) {
            lastError = "";
        }
        if (!StringsKt.isBlank(lastError)) {
            Log.w("JS8EngineService", "RTS PTT Bluetooth open failed for addr=" + address + " port=" + portIndex + ": " + lastError);
            service.reportRtsError("Failed to open Bluetooth serial port for RTS PTT control: ".concat(lastError));
        } else {
            Log.w("JS8EngineService", "RTS PTT Bluetooth open failed for addr=" + address + " port=" + portIndex);
            service.reportRtsError("Failed to open Bluetooth serial port for RTS PTT control.");
        }
        service.lastOpenFailed = true;
    }
}
