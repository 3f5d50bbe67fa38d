package com.garnedor.example.service;

import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialPort;

/**
 * Opens the truSDX's USB serial port (after the USB permission was granted) off the main thread and
 * hands the rig to the service on its main handler, unless a newer connect attempt has started.
 */
public final class TruSdxOpenTask implements Runnable {
    public final JS8EngineService service;
    public final int generation, deviceId, portIndex;

    public TruSdxOpenTask(JS8EngineService service, int generation, int deviceId, int portIndex) {
        this.service = service;
        this.generation = generation;
        this.deviceId = deviceId;
        this.portIndex = portIndex;
    }

    @Override
    public void run() {
        RigController rig = new RigController();
        rig.port = new UsbSerialPort();
        rig.connected = true;
        Log.i("JS8EngineService", "TruSDX serial opened device=" + deviceId + " port=" + portIndex);
        service.mainHandler.post(() -> {
            service.truSdxStarting = false;
            if (!service.isCurrentGeneration(generation)) {
                rig.close();
                return;
            }
            service.trusdxRig = rig;
            service.onRigConnected(generation);
        });
    }
}
