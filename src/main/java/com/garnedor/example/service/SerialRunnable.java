package com.garnedor.example.service;

import android.util.Log;

/**
 * Posted by UsbRigOpenTask when the USB serial port for Hamlib control is missing or does not open
 * (kind 0, the only kind posted): the open attempt is over, rig control has failed, and the error is
 * reported.
 */
public final class SerialRunnable implements Runnable {
    public final JS8EngineService service;
    public final int deviceId, portIndex, kind;

    public SerialRunnable(JS8EngineService service, int deviceId, int portIndex, int kind) {
        this.service = service;
        this.deviceId = deviceId;
        this.portIndex = portIndex;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.hamlibOpenPending = false;
        service.rigControlFailed = true;
        Log.w("JS8EngineService", "Hamlib USB serial open failed for device=" + deviceId + " port=" + portIndex);
        service.reportError("Failed to open USB serial port for Hamlib control.");
    }
}
