/*
 * Lists the paired Bluetooth devices as serial ports (one port, index 0, per device), labelled
 * with the device's name and address. Without the Bluetooth permission or adapter the list is
 * empty.
 */
package com.garnedor.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * It holds no state, so the shared INSTANCE can serve every caller.
 */
public final class BluetoothSerialPortCatalog {
    public static final BluetoothSerialPortCatalog INSTANCE = new BluetoothSerialPortCatalog();

    /**
     * An immutable port description: the device address, the port number within that device, and a
     * display label.
     */
    public static final class SerialPort {
        private final String address;
        private final int portIndex;
        private final String label;

        public SerialPort(String address, int portIndex, String label) {
            this.address = address;
            this.portIndex = portIndex;
            this.label = label;
        }

        public String getAddress() {
            return address;
        }

        public int getPortIndex() {
            return portIndex;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * A new list is built on each call. It comes back empty when the Bluetooth system service or
     * its adapter is unavailable.
     */
    public List<SerialPort> listPorts(Context context) {
        List<SerialPort> ports = new ArrayList<>();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            return ports;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Every bonded device yields exactly one port, numbered 0. A device named Radio at
                // address A gives the label "Bluetooth Radio (A)", and a null name appears as
                // "null" through string concatenation.
                ports.add(new SerialPort(device.getAddress(), 0, "Bluetooth " + device.getName() + " (" + device.getAddress() + ")"));
            }
        } catch (SecurityException noPermission) {
            // Clearing drops any ports added before the exception, so a partial list is never
            // returned.
            ports.clear();
        }
        return ports;
    }
}
