package com.garnedor.example.service;

import android.util.Log;

import kotlin.text.StringsKt;

/**
 * Posted by HamlibOpenTask when the Bluetooth serial bridge for Hamlib control is missing or does
 * not open (MessageEntity's kind 1): records the failed Hamlib pre-open on the service and reports
 * it, with the bridge's error text when there is one.
 */
public final class HamlibBluetoothOpenFailure implements Runnable {
    public final JS8EngineService service;
    public final String detail, address;
    public final SerialSelection selection;

    public HamlibBluetoothOpenFailure(JS8EngineService service, String detail, String address, SerialSelection selection) {
        this.service = service;
        this.detail = detail;
        this.address = address;
        this.selection = selection;
    }

    @Override
    public void run() {
        JS8EngineService service = this.service;
        // The pending flag is cleared and the failure is recorded before the error is
        // reported.
        service.hamlibOpenPending = false;
        service.rigControlFailed = true;
        boolean blank = StringsKt.isBlank(detail);
        int port = selection.port;
        if (!blank) {
            Log.w("JS8EngineService",
                    "Hamlib Bluetooth pre-open failed for addr=" + address + " port=" + port + ": " + detail);
            service.reportError("Failed to open Bluetooth serial port for Hamlib control: ".concat(detail));
        } else {
            Log.w("JS8EngineService", "Hamlib Bluetooth pre-open failed for addr=" + address + " port=" + port);
            service.reportError("Failed to open Bluetooth serial port for Hamlib control.");
        }
    }
}
