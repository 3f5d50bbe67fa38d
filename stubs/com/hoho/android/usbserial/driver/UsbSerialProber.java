/*
 * Stand-in for the driver prober of usb-serial-for-android (com.hoho.android.usbserial), which
 * Maven Central does not serve: it knows no drivers, so it finds none on the attached devices.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbManager;
import java.util.Collections;
import java.util.List;

public class UsbSerialProber {
    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager manager) {
        return Collections.emptyList();
    }
}
