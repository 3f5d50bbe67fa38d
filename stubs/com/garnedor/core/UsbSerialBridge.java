/*
 * Stand-in for the USB serial bridge of the rig control (com.garnedor.core.UsbSerialBridge), device
 * code that cannot run here. It keeps the port it is opened on (device, port index and serial
 * settings) and the RTS and DTR lines it is set to.
 */
package com.garnedor.core;

import android.content.Context;

public class UsbSerialBridge {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    /** The context whose USB devices the bridge opens (none here). */
    public Context context;

    public UsbSerialBridge() {
    }

    public UsbSerialBridge(Context context) {
        this.context = context;
    }

    public boolean rts, dtr, open = true;
    public int deviceId, baudRate, dataBits, stopBits;
    public Integer portIndex;
    public String parity;

    public boolean open(int deviceId, int portIndex, int baudRate, int dataBits, int stopBits, String parity) {
        this.deviceId = deviceId;
        this.portIndex = portIndex;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        return open = deviceId >= 0 && portIndex >= 0;
    }

    /** The port index opened, or null before an open. */
    public Integer getActivePortIndex() {
        return portIndex;
    }

    public boolean setRts(boolean on) {
        rts = on;
        return open;
    }

    public boolean setDtr(boolean on) {
        dtr = on;
        return open;
    }

    public void close() {
        open = false;
    }
}
