package com.garnedor.example.service;

import com.garnedor.core.UsbSerialBridge;

/**
 * Opens a USB serial port for the PTT lines on its own bridge, off the main thread (started by
 * SuggestionAction 0 with the settings captured before), and hands the outcome to the service
 * handler as PortOrUpdateTask job 0, which keeps the bridge or shows the error. Data and stop bits
 * fall back to 8 and 1 when unset.
 */
public final class ServiceTask implements Runnable {
    public final UsbSerialBridge bridge;
    public final Integer deviceId;
    public final SerialSelection selection;
    public final EngineState state;
    public final JS8EngineService service;

    public ServiceTask(UsbSerialBridge bridge, Integer deviceId, SerialSelection selection, EngineState state, JS8EngineService service) {
        this.bridge = bridge;
        this.deviceId = deviceId;
        this.selection = selection;
        this.state = state;
        this.service = service;
    }

    @Override
    public void run() {
        boolean opened = deviceId != null && bridge.open(deviceId, selection.port, state.baudRate,
                state.dataBits > 0 ? state.dataBits : 8, state.stopBits > 0 ? state.stopBits : 1, state.parity);
        service.handler.post(new PortOrUpdateTask(opened, bridge, service));
    }
}
