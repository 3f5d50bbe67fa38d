/*
 * Runs one of two beacon steps on the controller. Step 0 clears the last location, stamps the fix
 * start time, marks a fix as in progress, logs how far ahead of the beacon time the fix began, and
 * schedules step 1 with no delay. Any other step sends the beacon if a location has arrived. If
 * not, it sets pendingSend, records when the wait began and logs it.
 */
package com.garnedor.example.service;

import android.os.SystemClock;

/** Beacon step: 0 starts the GPS fix, any other step sends the beacon or waits for the fix. */
public final class DecodedMessage implements Runnable {
    public final int step;
    public final AprsBeaconController controller;

    public DecodedMessage(AprsBeaconController controller, int step) {
        this.step = step;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                {
                    AprsBeaconController controller = this.controller;
                    controller.lastLocation = null;
                    controller.fixStartTime = SystemClock.elapsedRealtime();
                    AprsBeaconController.fixInProgress = true;
                    // Integer division truncates: a beacon 45 500 ms away logs 45 s, while a lead
                    // under one second or a beacon time already past gives 0 or less and the plain
                    // message.
                    long secondsBefore = (controller.beaconTime - controller.fixStartTime) / 1000;
                    AprsLog.logAprsMessage(secondsBefore > 0L
                            ? "GPS fix started (" + secondsBefore + " s before beacon time)"
                            : "GPS fix started");
                    controller.scheduleTask(0L, new DecodedMessage(controller, 1));
                    return;
                }
            default:
                {
                    AprsBeaconController controller = this.controller;
                    if (controller.lastLocation != null) {
                        controller.sendBeacon();
                    } else {
                        controller.pendingSend = true;
                        AprsBeaconController.lastFixTime = SystemClock.elapsedRealtime();
                        AprsLog.logAprsMessage("Beacon time: waiting for the GPS fix");
                    }
                    return;
                }
        }
    }
}
