/*
 * Applies the result of a USB serial open for RTS push-to-talk, recording it in rtsPortOpen. On
 * success it picks the USB transport, lowers RTS and calls onRtsPortOpened with the EngineState.
 * On failure it logs, reports a fixed error and sets lastOpenFailed.
 */
package com.garnedor.example.service;

import android.util.Log;

import com.garnedor.core.UsbSerialBridge;

import java.util.concurrent.atomic.AtomicInteger;

public final class UsbRtsOpenResultTask implements Runnable {
    public final JS8EngineService service;
    public final boolean opened;
    public final EngineState params;
    public final int deviceId;
    public final int portIndex;

    public UsbRtsOpenResultTask(JS8EngineService service, boolean opened, EngineState params, int deviceId, int portIndex) {
        this.service = service;
        this.opened = opened;
        this.params = params;
        this.deviceId = deviceId;
        this.portIndex = portIndex;
    }

    @Override
    public final void run() {
        AtomicInteger idCounter = JS8EngineService.idCounter;
        JS8EngineService service = this.service;
        EngineState params = this.params;
        // Sets the service field and the local together. lastOpenFailed is cleared next, so after
        // this run it is true only when this open failed.
        boolean opened = service.rtsPortOpen = this.opened;
        service.lastOpenFailed = false;
        int deviceId = this.deviceId;
        int portIndex = this.portIndex;
        if (opened) {
            // Chosen before onRtsPortOpened, so the transport is set when that call runs. A
            // failure leaves rtsTransport unchanged.
            service.rtsTransport = SerialTransport.USB;
            UsbSerialBridge bridge = service.usbSerialBridge;
            if (bridge != null) {
                // Start with PTT released
                bridge.setRts(false);
            }
            service.onRtsPortOpened(params);
            Log.i("JS8EngineService", "RTS PTT USB serial opened device=" + deviceId + " port=" + portIndex);
            return;
        }
        Log.w("JS8EngineService", "RTS PTT USB serial open failed for device=" + deviceId + " port=" + portIndex);
        // Unlike the Bluetooth case, no bridge error text is read, so this message is always the
        // same.
        service.reportRtsError("Failed to open USB serial port for RTS PTT control.");
        service.lastOpenFailed = true;
    }
}
