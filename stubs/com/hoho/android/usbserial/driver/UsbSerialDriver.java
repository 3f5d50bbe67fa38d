/*
 * Stand-in for a USB serial driver of usb-serial-for-android (com.hoho.android.usbserial), which
 * Maven Central does not serve: the device it drives and its ports.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
