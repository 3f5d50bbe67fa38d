package com.garnedor.example.service;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** The USB permission answer for the PTT port (the set-back UiSuspendLambda's branch 1, joined here). */
public final class PttPortPermissionCallback extends Lambda implements Function1 {
    public final PttPortOpener captured;
    public final JS8EngineService capturedArg;

    public PttPortPermissionCallback(PttPortOpener captured, JS8EngineService capturedArg) {
        super(1);
        this.captured = captured;
        this.capturedArg = capturedArg;
    }

    @Override
    public final Object invoke(Object obj) {
        Object capturedArg = this.capturedArg;
        Object captured = this.captured;
                // obj is the permission answer: true opens the port, and false reports the denial
                // through the service.
                if ((Boolean) obj) {
                    ((PttPortOpener) captured).open();
                } else {
                    AtomicInteger counter = JS8EngineService.counter;
                    JS8EngineService service = (JS8EngineService) capturedArg;
                    service.showError("USB permission denied for PTT Port.");
                }

                return Unit.INSTANCE;
    }
}
