/*
 * Lists every USB serial port the library's default prober recognises on attached devices, giving
 * one entry per port of each matched driver, identified by device id and port index, with a
 * readable label.
 */
package com.garnedor.core

import android.content.Context
import android.hardware.usb.UsbManager
import com.hoho.android.usbserial.driver.UsbSerialProber

object UsbSerialPortCatalog {
    data class SerialPort(
        val deviceId: Int,
        val portIndex: Int,
        val label: String
    )

    fun listPorts(context: Context): List<SerialPort> {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager)
        /**
         * No recognised devices means an empty list.
         */
        if (drivers.isEmpty()) {
            return emptyList()
        }
        val ports = mutableListOf<SerialPort>()
        for (driver in drivers) {
            val device = driver.device
            // Formats IDs, for example vendor 0x403 and product 0x6001 become "0403:6001".
            val vidPid = "${driver.device.vendorId.toHexPadded()}:" +
                driver.device.productId.toHexPadded()
            val baseLabel = "${driver.javaClass.simpleName} $vidPid (id ${driver.device.deviceId})"
            // A multi-port driver yields several entries sharing a device id but with distinct
            // port indices.
            for (portIndex in driver.ports.indices) {
                ports += SerialPort(
                    deviceId = device.deviceId,
                    portIndex = portIndex,
                    label = "$baseLabel Port $portIndex"
                )
            }
        }
        return ports
    }

    // Upper-case hex, left-padded with zeros to at least four digits.
    private fun Int.toHexPadded(): String =
        this.toString(16).uppercase().padStart(4, '0')
}
