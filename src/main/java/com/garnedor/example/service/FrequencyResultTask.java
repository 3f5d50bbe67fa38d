/*
 * Reports the outcome of a frequency change for JS8EngineService. On success it only logs the
 * frequency. On failure it picks a reason from the service's rigType and logs it. It then shows a
 * user error at most once, until something clears the service's rigFailed flag.
 */
package com.garnedor.example.service;

import android.util.Log;

import com.garnedor.core.HamlibRigControl;

import kotlin.jvm.internal.Intrinsics;

public final class FrequencyResultTask implements Runnable {
    public final boolean $target;
    public final JS8EngineService this$0;
    public final long frequencyHz;

    /**
     * The constructor only stores its arguments; run reads the service's rigType, rigControl and
     * rigFailed when it executes, not when the task is built.
     */
    public FrequencyResultTask(long j, JS8EngineService js8EngineService, boolean z) {
        this.$target = z;
        this.frequencyHz = j;
        this.this$0 = js8EngineService;
    }

    @Override
    public final void run() {
        boolean valueOf = this.$target;
        JS8EngineService js8EngineService = this.this$0;
        long j = this.frequencyHz;
        // $target carries the result of the set-frequency attempt; true ends the task after a
        // single info log.
        if (valueOf) {
            Log.i("JS8EngineService", "Frequency set to " + j + " Hz");
            return;
        }
        // An unmatched rig type leaves str empty, so both the log and the error fall back to the
        // generic text with no reason.
        String type = js8EngineService.rigType;
        String str = "";
        switch (type) {
            case "btech_uvpro":
                str = "UV-Pro frequency is set on the radio";
                break;
            case "hamlib_usb":
                HamlibRigControl hamlibRigControl = js8EngineService.hamlib;
                // For the hamlib_usb type the reason is the controller's last error; a missing
                // controller or a null error leaves str empty.
                String lastError = hamlibRigControl != null ? hamlibRigControl.getLastError() : null;
                if (lastError != null) {
                    str = lastError;
                }
                break;
            case "qmx_serial":
                str = "QMX CAT command failed";
                break;
            case "trusdx_serial":
                str = "TruSDX serial CAT command failed";
                break;
            case "rts_ptt":
                str = "RTS PTT does not support frequency control";
                break;
            default:
                break;
        }
        if (!str.isEmpty()) {
            Log.w("JS8EngineService", "Failed to set frequency to " + j + " Hz: " + str);
        } else {
            Log.w("JS8EngineService", "Failed to set frequency to " + j + " Hz");
        }
        // Rig types without frequency control do not raise a user-visible error
        if (!js8EngineService.rigFailed && !Intrinsics.areEqual(js8EngineService.rigType, "rts_ptt") && !Intrinsics.areEqual(js8EngineService.rigType, "btech_uvpro")) {
            if (!str.isEmpty()) {
                js8EngineService.showError("Rig control failed: " + str);
            } else {
                js8EngineService.showError("Rig control communication failed");
            }
            // Setting rigFailed after showing the error means later failures still log but raise
            // no further dialogs while the flag stays set.
            js8EngineService.rigFailed = true;
        }
    }
}
