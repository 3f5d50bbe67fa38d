/*
 * Updates the beacon controller's satellite figures on each GNSS status change. lastUsedCount gets
 * the total satellite count, and lastFixCount gets the number of satellites whose usedInFix flag
 * is set. For example, 12 satellites with 7 of them in the fix store 12 and 7.
 */
package com.garnedor.example.service;

import android.location.GnssStatus;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

/** Records the satellite count and how many satellites are used in the fix. */
public final class DecodeResult extends GnssStatus.Callback {
    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        AprsBeaconController.lastUsedCount = status.getSatelliteCount();
        int satelliteCount = status.getSatelliteCount();
        int usedInFix = 0;
        Iterable iterable = RangesKt.until(0, satelliteCount);
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                // The negative check catches the counter wrapping past Integer.MAX_VALUE; Kotlin's
                // throwCountOverflow then throws.
                if (status.usedInFix(((IntIterator) iterator).nextInt()) && ++usedInFix < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        AprsBeaconController.lastFixCount = usedInFix;
    }
}
