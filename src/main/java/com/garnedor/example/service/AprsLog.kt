/*
 * Writes APRS beacon lines both to logcat and to the line deque held by AprsBeaconController, and
 * checks whether fine location access has been granted.
 */
package com.garnedor.example.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.Date

/** The APRS beacon's log (at most 200 timestamped lines) and its location permission check. */
object AprsLog {
    @JvmStatic
    fun logAprsMessage(text: String) {
        Log.i("AprsBeacon", text)
        // The shared formatter and the shared deque are each locked while in use, so callers on
        // different threads cannot interleave a format or a trim.
        val time = synchronized(AprsBeaconController.timeFormat) { AprsBeaconController.timeFormat.format(Date()) }
        val lines = AprsBeaconController.logLines
        synchronized(lines) {
            lines.addLast("$time  $text")
            // The oldest lines are dropped from the front until 200 remain; for example, adding a
            // 201st line removes the first.
            while (lines.size > 200) lines.removeFirst()
        }
    }

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
