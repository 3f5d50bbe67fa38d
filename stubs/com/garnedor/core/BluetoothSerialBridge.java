/*
 * Stand-in for the Bluetooth SPP serial bridge of the rig control
 * (com.garnedor.core.BluetoothSerialBridge), device code that cannot run here. It keeps the link it
 * is opened on (address, port and serial settings) and the RTS line.
 */
package com.garnedor.core;

public class BluetoothSerialBridge {
    public boolean rts, open = true;
    public String address, flowControl;
    public int port, baudRate, dataBits, stopBits;
    private String lastError;

    public boolean open(String address, int port, int baudRate, int dataBits, int stopBits, String flowControl) {
        if (address == null || address.isEmpty()) {
            lastError = "no Bluetooth address";
            return open = false;
        }
        this.address = address;
        this.port = port;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.flowControl = flowControl;
        lastError = null;
        return open = true;
    }

    public String getLastError() {
        return lastError;
    }

    public boolean setRts(boolean on) {
        rts = on;
        return open;
    }

    public void close() {
        open = false;
    }
}
