/*
 * Handles the USB permission result for the TruSDX device. A result whose generation is no longer
 * current is logged and dropped. A granted permission marks the service as starting and opens the
 * device on a new thread. A denial is reported through reportTruSdxError with that generation.
 */
package com.garnedor.example.service;

import android.hardware.usb.UsbDevice;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;

public final class TruSdxPermissionTask extends Lambda implements Function1 {
    public final JS8EngineService this$0;
    public final int $this_apply;
    public final UsbDevice $target;
    public final IntRef $generation;

    public TruSdxPermissionTask(JS8EngineService js8EngineService, int i, UsbDevice usbDevice, IntRef intRef) {
        super(1);
        this.this$0 = js8EngineService;
        this.$this_apply = i;
        this.$target = usbDevice;
        this.$generation = intRef;
    }

    @Override  // functions.Function1
    public final Object invoke(Object bool) {
        boolean granted = (Boolean) bool;
        JS8EngineService js8EngineService = this.this$0;
        // $this_apply is the generation captured when permission was requested; the check is made
        // first, so an outdated result changes no service state.
        if (!js8EngineService.isCurrentGeneration(this.$this_apply)) {
            Log.i("JS8EngineService", "Ignoring stale TruSDX permission result generation=" + this.$this_apply);
        } else if (granted) {
            Log.i("JS8EngineService", "USB permission granted for TruSDX device");
            int deviceId = this.$target.getDeviceId();
            int portIndex = this.$generation.element;
            // truSdxStarting is set before the thread is created, so it is already true when
            // TruSdxOpenTask begins.
            js8EngineService.truSdxStarting = true;
            // The value held in $generation is read here and handed to the open task as its port
            // index.
            new Thread(new TruSdxOpenTask(js8EngineService, this.$this_apply, deviceId, portIndex)).start();
        } else {
            Log.w("JS8EngineService", "USB permission denied for TruSDX device");
            js8EngineService.reportTruSdxError(this.$this_apply, "USB permission denied. Please grant USB access in Settings.");
        }
        return Unit.INSTANCE;
    }
}
