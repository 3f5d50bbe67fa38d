/*
 * Tears down rig control as a Runnable. When releasePtt is set, it first tries to drop PTT through
 * the path that matches shutdownMode. It clears the service's pttActive flag under pttLock only if
 * that release was confirmed, and then always hands the controls to finishRigShutdown. After that
 * it closes every non-null control and bridge whatever the PTT outcome. In btech_uvpro mode it
 * also decrements the shared btechConnectionCount, even when closing the Btech control throws.
 */
package com.garnedor.example.service

import android.util.Log
import com.garnedor.core.BluetoothSerialBridge
import com.garnedor.core.HamlibRigControl
import com.garnedor.core.UsbSerialBridge

internal class RigShutdownTask(
    private val releasePtt: Boolean,
    private val shutdownMode: String,
    private val pttMethod: String,
    private val service: JS8EngineService,
    private val usbBridge: UsbSerialBridge?,
    private val bluetoothBridge: BluetoothSerialBridge?,
    private val hamlibControl: HamlibRigControl?,
    private val serialTransport: SerialTransport?,
    private val trusdxControl: TruSdxSerialControl?,
    private val qmxControl: QmxSerialControl?,
    private val btechControl: BtechUvProControl?,
    private val shutdownTime: Long
) : Runnable {
    override fun run() {
        if (releasePtt) {
            var confirmed = false
            // Each branch is true only when its release call reports success. An unrecognised mode
            // leaves confirmed false, which leads to the error log below.
            when (shutdownMode) {
                "trusdx_serial" -> {
                    confirmed =
                        shutdownMode == "trusdx_serial" && trusdxControl?.setPtt(false) == true
                }

                "qmx_serial" -> {
                    confirmed =
                        shutdownMode == "qmx_serial" && qmxControl?.sendCommand("RX;") == true
                }

                "btech_uvpro" -> {
                    confirmed =
                        shutdownMode == "btech_uvpro" && btechControl?.setPtt(false) == true
                }

                "hamlib_usb" -> {
                    // With dtr or rts the serial lines are driven through setPttLine, differing
                    // only in its third flag. Vox needs no action and counts as released. Any
                    // other method falls back to a Hamlib setPtt(false), which fails when no
                    // Hamlib control exists.
                    val releasedOk = when (pttMethod) {
                        "dtr" -> JS8EngineService.setPttLine(usbBridge, bluetoothBridge, true, false)
                        "rts" -> JS8EngineService.setPttLine(usbBridge, bluetoothBridge, false, false)
                        "vox" -> true
                        else -> hamlibControl != null && hamlibControl.setPtt(false)
                    }
                    confirmed = shutdownMode == "hamlib_usb" && releasedOk
                }

                "rts_ptt" -> {
                    // Dtr still goes through setPttLine. Otherwise RTS is dropped on the bridge
                    // that serialTransport selects, and a null transport or null bridge counts as
                    // not released.
                    val releasedOk = if (pttMethod == "dtr") {
                        JS8EngineService.setPttLine(usbBridge, bluetoothBridge, true, false)
                    } else if (serialTransport == SerialTransport.USB) {
                        usbBridge?.setRts(false) == true
                    } else {
                        serialTransport == SerialTransport.BLUETOOTH &&
                                bluetoothBridge?.setRts(false) == true
                    }
                    confirmed = releasedOk
                }

                "network" -> {
                    // Network mode has no line to drop, so release is confirmed only when PTT
                    // relies on vox.
                    confirmed = shutdownMode == "network" && pttMethod == "vox"
                }

                else -> confirmed = false
            }
            if (confirmed) {
                // When release is unconfirmed, pttActive stays set, so the service still sees the
                // transmitter as keyed.
                synchronized(service.pttLock) { service.pttActive = false }
            } else {
                Log.e("JS8EngineService", "Unable to confirm PTT release during shutdown")
            }
            // finishRigShutdown runs whether or not the release was confirmed.
            service.finishRigShutdown(
                shutdownMode,
                shutdownTime,
                hamlibControl,
                trusdxControl,
                qmxControl
            )
        }

        hamlibControl?.close()
        trusdxControl?.close()
        qmxControl?.close()
        // The finally block lowers the connection count even if close throws, so a failing close
        // cannot leave it raised.
        try {
            btechControl?.close()
        } finally {
            if (shutdownMode == "btech_uvpro") {
                JS8EngineService.btechConnectionCount.decrementAndGet()
            }
        }
        usbBridge?.close()
        bluetoothBridge?.close()
        Log.i("JS8EngineService", "Rig control torn down")
    }
}
