/*
 * Reads the configured baud rate, opens the QMX serial port through the service's QmxSerialControl
 * and verifies it. It then posts a QmxOpenResult to the main handler carrying the request id, so a
 * stale attempt can be told apart. Any exception instead clears qmxBusy here and posts the
 * failure. On the normal path the busy flag is left for QmxOpenResult to clear.
 */
package com.garnedor.example.service;

import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.text.StringsKt;

/** Opens the QMX CAT serial link off the main thread and posts the result back. */
public final class QmxOpenTask implements Runnable {
    public final UsbDevice device;
    public final IntRef request;
    public final int requestId;
    public final SharedPreferences prefs;
    public final JS8EngineService service;

    public QmxOpenTask(int requestId, IntRef request, SharedPreferences prefs, UsbDevice device, JS8EngineService service) {
        this.prefs = prefs;
        this.service = service;
        this.device = device;
        this.request = request;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SharedPreferences prefs = this.prefs;
        JS8EngineService service = this.service;
        UsbDevice device = this.device;
        IntRef request = this.request;
        int requestId = this.requestId;
        Intrinsics.checkNotNullParameter(service, "this$0");
        try {
            String string = prefs.getString("qmx_cat_baud", "115200");
            Integer parsedBaud = string != null ? StringsKt.toIntOrNull(string) : null;
            // A missing preference, or text for which R1.q_2.L0 yields null, falls back to 115200.
            int baud = parsedBaud != null ? parsedBaud.intValue() : 115200;
            QmxSerialControl qmxControl = service.qmxControl;
            boolean opened;
            if (qmxControl != null) {
                int deviceId = device.getDeviceId();
                int port = request.element;
                qmxControl.serial.setListener(new QmxSerialListener(qmxControl));
                qmxControl.opened = qmxControl.serial.open(deviceId, port, baud);
                if (qmxControl.opened) {
                    qmxControl.connected.set(true);
                }
                opened = qmxControl.opened;
            } else {
                opened = false;
            }
            // verify runs only when the port opened and a control exists, so success implies
            // opened. With no control set, opened and success are both false.
            service.mainHandler.post(new QmxOpenResult(service, requestId, opened, qmxControl, opened && qmxControl != null && qmxControl.verify()));
        } catch (Throwable th) {
            service.qmxBusy = false;
            service.mainHandler.post(new InboxViewHolder(service, requestId, th, 1));
        }
    }
}
