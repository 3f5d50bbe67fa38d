/*
 * Runs on the main handler after QmxOpenTask and settles a QMX open attempt only if its request id
 * is still current. A current success marks CAT as connected, pushes the dial frequency to the rig
 * and reports the connection. A current failure closes the port and fails the request. A
 * superseded attempt only releases a port it opened, and qmxBusy is cleared in every case.
 */
package com.garnedor.example.service;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

/** Applies the result of a QMX CAT open attempt on the main thread. */
public final class QmxOpenResult implements Runnable {
    public final boolean opened;
    public final int requestId;
    public final JS8EngineService service;
    public final QmxSerialControl serialPort;
    /**
     * True only when the port opened and verify passed; opened alone is not enough to count as
     * connected.
     */
    public final boolean success;

    public QmxOpenResult(JS8EngineService service, int requestId, boolean opened, QmxSerialControl serialPort, boolean success) {
        this.service = service;
        this.requestId = requestId;
        this.opened = opened;
        this.serialPort = serialPort;
        this.success = success;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JS8EngineService service = this.service;
        int requestId = this.requestId;
        boolean opened = this.opened;
        QmxSerialControl qmxControl = this.serialPort;
        boolean success = this.success;
        Intrinsics.checkNotNullParameter(service, "this$0");
        AtomicInteger counter = JS8EngineService.requestCounter;
        if (service.isCurrentRequest(requestId)) {
            if (success) {
                service.catConnected = true;
                service.catError = false;
                long frequency = service.dialFrequency;
                // A dial frequency of 0 or below is not sent; a positive one goes through
                // toRigFrequency first.
                if (frequency > 0 && qmxControl != null) {
                    qmxControl.setFrequency(service.toRigFrequency(frequency));
                }
                service.onCatConnected(requestId);
            } else {
                if (qmxControl != null) {
                    qmxControl.close();
                }
                service.failRequest(requestId, "Failed to initialize QMX CAT control.");
            }
        } else if (opened && qmxControl != null) {
            // A newer request superseded this one; release the port it opened.
            qmxControl.close();
        }
        service.qmxBusy = false;
    }
}
