/*
 * Opens a USB serial port and then a Hamlib rig over it, and reports the outcome back to the
 * service. Serial settings come from EngineState, with unset data and stop bits given defaults.
 * After the port opens, the bridge's active port index, when it reports one, replaces the
 * requested index in the rig path. The Hamlib result goes to HamlibOpenResultTask with kind 2,
 * while a missing bridge or failed serial open posts a SerialRunnable instead. This task changes
 * no service state itself; both outcomes are posted to service.handler.
 */
package com.garnedor.example.service;

import android.os.Handler;

import com.garnedor.core.HamlibRigControl;
import com.garnedor.core.UsbSerialBridge;

import java.util.concurrent.atomic.AtomicInteger;

public final class UsbRigOpenTask implements Runnable {
    public final JS8EngineService service;
    public final int deviceId;
    public final int portIndex;
    public final EngineState params;
    public final HamlibRigControl rig;
    public final int model;
    public final int generation;

    public UsbRigOpenTask(JS8EngineService service, int deviceId, int portIndex, EngineState params, HamlibRigControl rig, int model, int generation) {
        this.service = service;
        this.deviceId = deviceId;
        this.portIndex = portIndex;
        this.params = params;
        this.rig = rig;
        this.model = model;
        this.generation = generation;
    }

    @Override
    public final void run() {
        AtomicInteger idCounter = JS8EngineService.idCounter;
        JS8EngineService service = this.service;
        EngineState params = this.params;
        UsbSerialBridge usbSerialBridge = service.usbSerialBridge;
        Handler handler = service.handler;
        int deviceId = this.deviceId;
        int portIndex = this.portIndex;
        if (usbSerialBridge != null) {
            // Unset data/stop bits fall back to 8 and 1
            int dataBitsValue = params.dataBits;
            Integer dataBits = dataBitsValue;
            Integer stopBits = null;
            if (dataBitsValue <= 0) {
                dataBits = null;
            }
            // For example, dataBits 0 gives 8, while dataBits 7 stays 7.
            int dataBitsOrDefault = dataBits != null ? dataBits.intValue() : 8;
            int stopBitsValue = params.stopBits;
            Integer boxedStopBits = stopBitsValue;
            if (stopBitsValue > 0) {
                stopBits = boxedStopBits;
            }
            // For example, stopBits 0 or -1 gives 1, while stopBits 2 stays 2.
            int stopBitsOrDefault = stopBits != null ? stopBits.intValue() : 1;
            if (usbSerialBridge.open(deviceId, portIndex, params.baudRate, dataBitsOrDefault, stopBitsOrDefault, params.parity)) {
                UsbSerialBridge bridge = service.usbSerialBridge;
                if (bridge != null) {
                    // The bridge may report a port other than the requested one, and that port is
                    // used in the path. The requested index stays when the bridge reports null.
                    Integer activePortIndex = bridge.getActivePortIndex();
                    if (activePortIndex != null) {
                        portIndex = activePortIndex;
                    }
                }
                String path = "android-usb:" + deviceId + ":" + portIndex;
                HamlibRigControl rig = this.rig;
                int model = this.model;
                boolean opened;
                if (rig != null) {
                    String parityName = params.parityName;
                    String handshake = params.handshake;
                    String dtrMode = params.dtrMode;
                    String rtsMode = params.rtsMode;
                    // Hamlib gets the raw EngineState data and stop bits, not the defaulted values
                    // used for the bridge. It also gets the parity, handshake, DTR and RTS names.
                    if (rig.openSerialPath(model, path, params.baudRate, params.dataBits, params.stopBits, parityName, handshake, dtrMode, rtsMode)) {
                        opened = true;
                    } else {
                        opened = false;
                    }
                } else {
                    // No rig object counts as a failed open, and the result task then has no rig
                    // to ask for an error.
                    opened = false;
                }
                handler.post(new HamlibOpenResultTask(service, this.generation, opened, rig, model, path, 2));
                return;
            }
        }
        // Reached when there is no bridge or the serial open failed. In that case the rig open is
        // never attempted.
        handler.post(new SerialRunnable(service, deviceId, portIndex, 0));
    }
}
