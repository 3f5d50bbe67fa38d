/*
 * Opens a USB serial port for RTS push-to-talk and posts the yes/no result to service.handler as a
 * UsbRtsOpenResultTask, which applies it to the service. Data and stop bits fall back to 8 and 1
 * when EngineState holds zero or less.
 */
package com.garnedor.example.service;

import com.garnedor.core.UsbSerialBridge;

import java.util.concurrent.atomic.AtomicInteger;

public final class UsbOpenProbeTask implements Runnable {
    public final JS8EngineService service;
    public final int deviceId;
    public final int portIndex;
    public final EngineState params;

    public UsbOpenProbeTask(JS8EngineService service, int deviceId, int portIndex, EngineState params) {
        this.service = service;
        this.deviceId = deviceId;
        this.portIndex = portIndex;
        this.params = params;
    }

    @Override
    public final void run() {
        AtomicInteger idCounter = JS8EngineService.idCounter;
        JS8EngineService service = this.service;
        EngineState params = this.params;
        UsbSerialBridge usbSerialBridge = service.usbSerialBridge;
        int deviceId = this.deviceId;
        int portIndex = this.portIndex;
        boolean opened;
        if (usbSerialBridge != null) {
            // Unset data/stop bits fall back to 8 and 1
            int dataBitsValue = params.dataBits;
            Integer dataBits = dataBitsValue;
            Integer stopBits = null;
            if (dataBitsValue <= 0) {
                dataBits = null;
            }
            int dataBitsOrDefault = dataBits != null ? dataBits.intValue() : 8;
            int stopBitsValue = params.stopBits;
            Integer boxedStopBits = stopBitsValue;
            if (stopBitsValue > 0) {
                stopBits = boxedStopBits;
            }
            int stopBitsOrDefault = stopBits != null ? stopBits.intValue() : 1;
            if (usbSerialBridge.open(deviceId, portIndex, params.baudRate, dataBitsOrDefault, stopBitsOrDefault, params.parity)) {
                opened = true;
            } else {
                opened = false;
            }
        } else {
            // A missing bridge still posts a result, as a failure, so the failure reporting in
            // UsbRtsOpenResultTask runs either way.
            opened = false;
        }
        // The requested deviceId and portIndex are passed back as given. Unlike UsbRigOpenTask,
        // this task never reads the bridge's active port index.
        service.handler.post(new UsbRtsOpenResultTask(service, opened, params, deviceId, portIndex));
    }
}
