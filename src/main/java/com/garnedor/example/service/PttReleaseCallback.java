package com.garnedor.example.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The result of releasing PTT after a transmission (app.ui3.ListAndPttCallback, mode 2): it
 * finishes or fails the transmission it was made for, if that one is still in progress.
 */
public final class PttReleaseCallback extends Lambda implements Function1 {
    public final int serial;
    public final JS8EngineService service;

    public PttReleaseCallback(int serial, JS8EngineService service) {
        super(1);
        this.serial = serial;
        this.service = service;
    }

    @Override
    public Object invoke(Object obj) {
        boolean released = ((Boolean) obj).booleanValue();
        boolean current;
        synchronized (service.txLock) {
            current = serial == service.txSerial;
        }
        // A stale callback changes nothing; a current one marks the transmission finished on
        // success, or records the error and marks it failed.
        if (current) {
            if (released) {
                service.setTxState("finished");
            } else {
                service.logError("Failed to release PTT after transmission");
                service.lastError = "PTT did not release at the end";
                service.setTxState("failed");
            }
        }
        return Unit.INSTANCE;
    }
}
