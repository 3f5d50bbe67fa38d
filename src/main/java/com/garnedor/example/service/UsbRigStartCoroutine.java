/*
 * Carries the request id, the shared IntRef, preferences, device and service through to
 * QmxOpenTask, which invoke runs on a fresh thread.
 */
package com.garnedor.example.service;

import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;

import kotlin.jvm.internal.Ref.IntRef;

/** Opens the QMX CAT link once USB permission is granted (FragmentLambda 0): QmxOpenTask on its own thread. */
public final class UsbRigStartCoroutine {
    public final int requestId;
    public final IntRef request;
    public final SharedPreferences prefs;
    public final UsbDevice device;
    public final JS8EngineService service;

    public UsbRigStartCoroutine(int requestId, IntRef request, SharedPreferences prefs, UsbDevice device, JS8EngineService service) {
        this.requestId = requestId;
        this.request = request;
        this.prefs = prefs;
        this.device = device;
        this.service = service;
    }

    public void invoke() {
        // Each call starts a new thread, so invoking twice runs two open tasks.
        new Thread(new QmxOpenTask(requestId, request, prefs, device, service)).start();
    }
}
