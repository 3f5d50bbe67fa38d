/*
 * Stand-in for the Bluetooth SPP serial bridge of the rig control
 * (com.garnedor.core.BluetoothSerialBridge), device code that cannot run here. It keeps the RTS line.
 */
package com.garnedor.core;

public class BluetoothSerialBridge {
    public boolean rts, open = true;

    public boolean setRts(boolean on) {
        rts = on;
        return open;
    }

    public void close() {
        open = false;
    }
}
