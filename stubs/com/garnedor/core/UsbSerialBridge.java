/*
 * Stand-in for the USB serial bridge of the rig control (com.garnedor.core.UsbSerialBridge), device
 * code that cannot run here. It keeps the RTS and DTR lines it is set to.
 */
package com.garnedor.core;

public class UsbSerialBridge {
    public boolean rts, dtr, open = true;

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
