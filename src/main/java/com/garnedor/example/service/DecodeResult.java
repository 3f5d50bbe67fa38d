package com.garnedor.example.service;

import android.location.GnssStatus;

import java.util.Collection;
import java.util.Iterator;

/** Records the satellite count and how many satellites are used in the fix. */
public final class DecodeResult extends GnssStatus.Callback {
    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        AprsBeaconController.lastUsedCount = status.getSatelliteCount();
        int satelliteCount = status.getSatelliteCount();
        int usedInFix = 0;
        Iterable iterable = A0.b_2.q0(0, satelliteCount);
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                if (status.usedInFix(((w1.u_2) iterator).a()) && ++usedInFix < 0) {
                    w1.j_2.y0();
                    throw null;
                }
            }
        }
        AprsBeaconController.lastFixCount = usedInFix;
    }
}
