/*
 * Stand-in for the USB serial port of usb-serial-for-android (com.hoho.android.usbserial), which
 * Maven Central does not serve. It keeps the bytes written to it.
 */
package com.hoho.android.usbserial.driver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UsbSerialPort {
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();

    public int write(byte[] src, int length, int timeout) throws IOException {
        written.write(src, 0, length);
        return length;
    }
}
