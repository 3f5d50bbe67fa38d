/*
 * Handles location fixes for an AprsBeaconController in two modes. Kind 0 runs a speed-adaptive
 * beacon rule. It derives speed in km/h and a bearing from the fix or from the previous
 * pendingLocation, then picks an interval between the slow and fast rates read from preferences.
 * It calls recordBeacon on the first fix, when that interval has elapsed, or on a sharp enough
 * turn, and moves nextBeaconDue each time. Any other kind handles a one-shot fix: it stores the
 * first location, stops GPS updates, logs how long the fix took, and sends a beacon if one is
 * pending.
 */
package com.garnedor.example.service;

import android.location.Location;
import android.os.SystemClock;

import app.dispatch.StringUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocationUpdateHandler extends Lambda implements Function1 {
    public final int kind;
    public final AprsBeaconController tracker;

    public LocationUpdateHandler(AprsBeaconController aprsBeaconController, int kind) {
        super(1);
        this.kind = kind;
        this.tracker = aprsBeaconController;
    }

    @Override // I1.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Location location = (Location) obj;
                Intrinsics.checkNotNullParameter(location, "it");
                AprsBeaconController aprsBeaconController = this.tracker;
                aprsBeaconController.getClass();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Location previous = aprsBeaconController.pendingLocation;
                double speed = 0.0d;
                if (location.hasSpeed()) {
                    // getSpeed is in metres per second, and multiplying by 3.6 gives km/h, so 10
                    // m/s becomes 36 km/h.
                    speed = location.getSpeed();
                    speed *= 3.6d;
                } else if (previous != null && location.getTime() > previous.getTime()) {
                    // Speed is distance over elapsed seconds between the two fixes. For example,
                    // 100 m over 4000 ms is 25 m/s, which becomes 90 km/h. The time check skips
                    // fixes whose timestamps don't advance, which also keeps the divisor non-zero.
                    speed = previous.distanceTo(location) / ((location.getTime() - previous.getTime()) / 1000.0d);
                    speed *= 3.6d;
                }
                Float bearing = null;
                // A reported bearing is used only above 0.5 km/h. Otherwise a bearing from the
                // previous fix is used once the position has moved more than 5 m. Adding 360 and
                // taking the remainder maps bearingTo's -180..180 range onto 0..360.
                if (location.hasBearing() && speed > 0.5d) {
                    bearing = Float.valueOf(location.getBearing());
                } else if (previous != null && previous.distanceTo(location) > 5.0f) {
                    bearing = Float.valueOf((previous.bearingTo(location) + 360.0f) % 360.0f);
                }
                // Stored before the beacon decision so the next call measures speed and bearing
                // against this fix.
                aprsBeaconController.pendingLocation = location;
                int speedKmh = (int) speed;
                String grid = aprsBeaconController.saveGrid(location);
                double fastSpeed = aprsBeaconController.getPrefDouble("js8cfg_sb_fast_speed", 100.0d);
                double slowSpeed = aprsBeaconController.getPrefDouble("js8cfg_sb_slow_speed", 5.0d);
                double fastRate = aprsBeaconController.getPrefDouble("js8cfg_sb_fast_rate", 300.0d);
                double slowRate = aprsBeaconController.getPrefDouble("js8cfg_sb_slow_rate", 1800.0d);
                // Beacon interval in seconds, scaled with speed between the slow and fast rates
                double rate = speed <= slowSpeed ? slowRate : speed >= fastSpeed ? fastRate : Math.min((fastRate * fastSpeed) / speed, slowRate);
                String headingText = bearing != null ? StringUtils.concat(", heading ", (int) bearing.floatValue(), "°") : null;
                if (headingText == null) {
                    headingText = "";
                }
                AprsBeaconController.lastBeaconInfo = speedKmh + " km/h" + headingText;
                long lastBeacon = aprsBeaconController.pendingTimestamp;
                // A pendingTimestamp of 0 means no beacon has been recorded yet, so the first fix
                // beacons at once.
                if (lastBeacon == 0) {
                    aprsBeaconController.recordBeacon(grid, elapsedRealtime, bearing, "first GPS fix");
                    aprsBeaconController.nextBeaconDue = elapsedRealtime + ((long) (1000 * rate));
                } else {
                    long rateMs = (long) (1000 * rate);
                    // The due time is first set relative to the last beacon; it moves to now plus
                    // the rate only when a beacon is recorded below.
                    aprsBeaconController.nextBeaconDue = lastBeacon + rateMs;
                    // Both this value and pendingTimestamp come from SystemClock.elapsedRealtime,
                    // so the difference is unaffected by wall-clock changes.
                    double secondsSinceBeacon = (elapsedRealtime - aprsBeaconController.pendingTimestamp) / 1000.0d;
                    if (secondsSinceBeacon >= rate) {
                        aprsBeaconController.recordBeacon(grid, elapsedRealtime, bearing, "rate " + ((int) rate) + " s at " + speedKmh + " km/h");
                        aprsBeaconController.nextBeaconDue = elapsedRealtime + rateMs;
                    } else {
                        Float f = aprsBeaconController.lastSpeed;
                        // A turn sharper than the speed-dependent threshold triggers an early beacon
                        if (bearing != null && f != null && speed > slowSpeed) {
                            // The absolute difference is folded into 0..180. For example, bearings
                            // of 350 and 10 differ by 340, which folds to 20.
                            float turn = Math.abs(bearing.floatValue() - f.floatValue()) % 360.0f;
                            if (turn > 180.0f) {
                                turn = 360.0f - turn;
                            }
                            // The threshold is the turn angle plus the slope divided by speed in
                            // mph (km/h / 1.609344). With defaults at 80.47 km/h (50 mph) it is 30
                            // + 255/50 = 35.1 degrees, so slower travel needs a sharper turn. A
                            // turn beacon also requires at least the turn time (default 120 s)
                            // since the last beacon.
                            double turnThreshold = aprsBeaconController.getPrefDouble("js8cfg_sb_turn_angle", 30.0d) + (aprsBeaconController.getPrefDouble("js8cfg_sb_turn_slope", 255.0d) / (speed / 1.609344d));
                            if (turn > turnThreshold && secondsSinceBeacon >= aprsBeaconController.getPrefDouble("js8cfg_sb_turn_time", 120.0d)) {
                                aprsBeaconController.recordBeacon(grid, elapsedRealtime, bearing, "turn " + ((int) turn) + "° > " + ((int) turnThreshold) + "° at " + speedKmh + " km/h");
                                aprsBeaconController.nextBeaconDue = elapsedRealtime + rateMs;
                            }
                        }
                        // lastSpeed is compared as a bearing above; this branch fills it only
                        // while it is null and never overwrites it.
                        if (aprsBeaconController.lastSpeed == null && bearing != null) {
                            aprsBeaconController.lastSpeed = bearing;
                        }
                    }
                }
                break;
            default:
                Location fix = (Location) obj;
                Intrinsics.checkNotNullParameter(fix, "location");
                AprsBeaconController controller = this.tracker;
                // Only the first fix while lastLocation is null is acted on; later fixes fall
                // through unchanged.
                if (controller.lastLocation == null) {
                    long fixTime = SystemClock.elapsedRealtime();
                    AprsBeaconController current = this.tracker;
                    // gpsLeadMs measures the time from lastSentTime to this fix.
                    controller.gpsLeadMs = fixTime - current.lastSentTime;
                    current.lastLocation = fix;
                    Object sharedLock = current.sharedLock;
                    current.beaconPending = false;
                    controller.stopGpsUpdates();
                    Object sameLock = current.sharedLock;
                    // Adding 500 rounds to the nearest second, so 2600 ms logs as 3 s and 2400 ms
                    // as 2 s.
                    long fixSeconds = (current.gpsLeadMs + 500) / 1000;
                    AprsLog.logAprsMessage("GPS fix in " + fixSeconds + " s: " + current.saveGrid(fix));
                    // A beacon is sent from here only when pendingSend is set.
                    if (current.pendingSend) {
                        current.sendBeacon();
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
