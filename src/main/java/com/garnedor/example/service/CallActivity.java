/*
 * Receives location fixes and routes each one to one of three consumers chosen by kind. Kind 0
 * records the fix time, the accuracy and a Maidenhead grid (encoded with argument 10) in the
 * beacon controller's static fields, clears its listening flag and passes the location to a
 * callback. Kind 1 sends GPS fixes and fixes from other providers to different tracker methods.
 * Any other kind stops updates on the settings screen before applying the fix, so only one reading
 * is taken. Provider and status events are accepted and ignored.
 */
package com.garnedor.example.service;

import kotlin.jvm.functions.Function1;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.garnedor.example.ui.SettingsFragment;

import app.ui3.MaidenheadGeo;

/** Location listener: kind 0 serves the beacon fix, kind 1 the position tracker, any other kind the settings screen. */
public final class CallActivity implements LocationListener {
    public final int kind;
    public final Object target;

    public CallActivity(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreStatusForBeacon(String provider, int status, Bundle extras) {}

    private final void ignoreStatusForTracker(String provider, int status, Bundle extras) {}

    private final void ignoreStatusForSettings(String provider, int status, Bundle extras) {}

    @Override
    public final void onLocationChanged(Location location) {
        switch (kind) {
            case 0:
                {
                    AprsBeaconController.lastTxTime = System.currentTimeMillis();
                    // An accuracy of -1 marks a fix that carries no accuracy value.
                    AprsBeaconController.lastAccuracy = location.hasAccuracy() ? location.getAccuracy() : -1.0F;
                    AprsBeaconController.lastGrid = MaidenheadGeo.encodeGrid(location.getLatitude(), 10, location.getLongitude());
                    AprsBeaconController.gpsListening = false;
                    ((Function1) this.target).invoke(location);
                    return;
                }
            case 1:
                {
                    // Only the provider named "gps" counts as a GPS fix; every other provider goes
                    // through checkGpsAndUpdate.
                    boolean fromGps = "gps".equals(location.getProvider());
                    AprsBeaconController tracker = (AprsBeaconController) this.target;
                    if (fromGps) {
                        tracker.onGpsLocation(location);
                    } else {
                        tracker.checkGpsAndUpdate(location);
                    }
                    return;
                }
            default:
                {
                    SettingsFragment settings = (SettingsFragment) this.target;
                    // Updates are stopped before the location is applied, so later fixes do not
                    // overwrite it.
                    settings.stopLocationUpdates();
                    settings.applyLocation(location);
                    return;
                }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        int kind = this.kind;
    }

    /**
     * Shortcut for kind 0, the beacon fix listener; the callback receives each location after the
     * static fields are set.
     */
    public CallActivity(Function1 onFix) {
        kind = 0;
        target = onFix;
    }
}
