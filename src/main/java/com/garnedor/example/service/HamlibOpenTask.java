/*
 * Opens Hamlib rig control over Bluetooth in two steps. First the BluetoothSerialBridge opens the
 * link using the state's serial settings, then HamlibRigControl opens the rig model on the
 * selection's path. Every outcome is posted to the service handler. If the bridge opened, a
 * HamlibOpenResultTask carries the Hamlib result. If the bridge is missing or failed to open, a
 * kind-1 MessageEntity carries the bridge's last error.
 */
package com.garnedor.example.service;

import android.os.Handler;
import android.util.Log;

import com.garnedor.core.BluetoothSerialBridge;
import com.garnedor.core.HamlibRigControl;

/**
 * Pre-opens the Bluetooth serial link, then opens the Hamlib rig over it and posts the result.
 */
public final class HamlibOpenTask implements Runnable {
    public final JS8EngineService service;
    public final String address;
    public final SerialSelection selection;
    public final EngineState state;
    public final HamlibRigControl rigControl;
    public final int rigModel;
    public final int generation;


    @Override
    public void run() {
        JS8EngineService service = this.service;
        String string = "";
        SerialSelection serialSelection = this.selection;
        EngineState engineState = this.state;
        BluetoothSerialBridge bluetoothSerialBridge = service.bluetoothSerialBridge;
        Handler handler = service.handler;
        String address = this.address;

        if (bluetoothSerialBridge != null) {
            // Unset (non-positive) values fall back to 8 data bits and 1 stop bit.
            int dataBits = engineState.dataBits;
            int iIntValue = dataBits > 0 ? dataBits : 8;
            int stopBits = engineState.stopBits;
            int iIntValue2 = stopBits > 0 ? stopBits : 1;

            // The bridge receives the defaulted data and stop bits, but openSerialPath below
            // receives engineState.dataBits and stopBits as they are, including zero or negative
            // values.
            if (bluetoothSerialBridge.open(address, serialSelection.port, engineState.baudRate, iIntValue, iIntValue2, engineState.flowControl)) {
                Log.i("JS8EngineService", "Hamlib Bluetooth pre-open ok for addr=" + address + " port=" + serialSelection.port);
                String str = serialSelection.path;
                Log.i("JS8EngineService", "Hamlib opening Bluetooth rig via path=" + str);
                HamlibRigControl hamlibRigControl = this.rigControl;
                boolean bOpenSerialPath = false;
                // With no rigControl the open result stays false and is still posted, so the
                // result task always runs.
                if (hamlibRigControl != null) {
                    bOpenSerialPath = hamlibRigControl.openSerialPath(this.rigModel, str, engineState.baudRate, engineState.dataBits, engineState.stopBits, engineState.parity, engineState.handshake, engineState.dtrState, engineState.rtsState);
                }
                handler.post(new HamlibOpenResultTask(
                        service, this.generation, bOpenSerialPath,
                        hamlibRigControl, this.rigModel, str, 1));
                return;
            }
        }
        // The bridge field is read again; when there is no bridge or no last error, the detail
        // passed on is the empty string.
        BluetoothSerialBridge bluetoothSerialBridge2 = service.bluetoothSerialBridge;
        String string2 = bluetoothSerialBridge2 != null ? bluetoothSerialBridge2.getLastError() : null;
        if (string2 != null) {
            string = string2;
        }
        handler.post(new MessageEntity(service, string, address, serialSelection));
    }

    /**
     * generation is not used when the bridge open fails, because the kind-1 MessageEntity only
     * carries the service, detail, address and selection.
     */
    public HamlibOpenTask(JS8EngineService service, String address, SerialSelection selection, EngineState state,
                          HamlibRigControl rigControl, int rigModel, int generation) {
        this.service = service;
        this.address = address;
        this.selection = selection;
        this.state = state;
        this.rigControl = rigControl;
        this.rigModel = rigModel;
        this.generation = generation;
    }
}
