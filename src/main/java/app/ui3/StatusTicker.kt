/*
 * Refreshes a text view once a second with APRS beacon and GPS status, read from the shared
 * AprsBeaconController fields and the beacon preference. Mode 0 writes a single GPS status line.
 * Any other mode shows the controller's log entries followed by a time-stamped beacon state line.
 * Each run reposts itself on the view after one second, so the loop continues for as long as the
 * view processes posted work.
 */
package app.ui3

import android.content.Context
import android.location.LocationManager
import android.os.SystemClock
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.calendar.CalendarItemStyle
import app.dispatch.DispatchTask
import com.garnedor.example.service.AprsBeaconController
import java.util.Date

class StatusTicker(
    private val textView: TextView,
    private val mode: Int,
) : Runnable {
    override fun run() {
        if (mode == 0) {
            // GPS / APRS beacon status line
            val ctx = textView.context
            val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val beaconOff =
                PreferenceManager
                    .getDefaultSharedPreferences(ctx)
                    .getString("js8cfg_aprs_beacon", "0") == "0"
            // Conditions are checked in order and the first true one wins. A missing permission
            // hides every later state, and a disabled provider hides the beacon preference.
            val body =
                when {
                    !CalendarItemStyle.hasLocationPermission(ctx) -> "no location permission"
                    // Any exception from the provider query counts as disabled.
                    !runCatching { lm.isProviderEnabled(LocationManager.GPS_PROVIDER) }.getOrDefault(false) ->
                        "turned off in phone settings"
                    beaconOff -> "off (APRS beacon off)"
                    !AprsBeaconController.rxOn -> "off (RX is off)"
                    !AprsBeaconController.beaconRunning -> "off (APRS beacon not running)"
                    // A negative satellites-in-view count drops the satellite numbers and shows
                    // only "searching".
                    AprsBeaconController.searching ->
                        if (AprsBeaconController.satellitesInView >= 0) {
                            "searching, ${AprsBeaconController.satellitesUsed} of ${AprsBeaconController.satellitesInView} satellites used"
                        } else {
                            "searching"
                        }
                    AprsBeaconController.lastFixTime > 0L -> {
                        val utc =
                            synchronized(AprsBeaconController.utcFormat) {
                                AprsBeaconController.utcFormat.format(Date(AprsBeaconController.lastFixTime))
                            }
                        val acc =
                            if (AprsBeaconController.lastFixAccuracy >= 0f) {
                                ", ±${Math.round(AprsBeaconController.lastFixAccuracy)} m"
                            } else {
                                ""
                            }
                        // The age is in whole seconds and clamped at zero. For example, 3725 s
                        // shows as 1:02:05 and 125 s shows as 2:05.
                        val age = ((System.currentTimeMillis() - AprsBeaconController.lastFixTime) / 1000).coerceAtLeast(0L)
                        val ageStr =
                            if (age >= 3600) {
                                String.format("%d:%02d:%02d", age / 3600, (age / 60) % 60, age % 60)
                            } else {
                                String.format("%d:%02d", age / 60, age % 60)
                            }
                        "fix $utc UTC ($ageStr ago)$acc, ${AprsBeaconController.lastFixDetail}"
                    }
                    else -> "no fix yet"
                }
            // The prefix is added and then removed again, so only the body is shown, with its
            // first letter uppercased: "no fix yet" becomes "No fix yet".
            val text = "GPS: $body".removePrefix("GPS: ").replaceFirstChar { it.uppercase() }
            textView.text = text
            textView.postDelayed(this, 1000L)
            return
        }

        // This is measured before the text is replaced, because new text changes the layout
        // height. Being within one line of the end counts as the bottom. A view with no layout yet
        // also counts as at the bottom, because a null result is not false.
        val scrolledToBottom =
            textView.layout?.let {
                val maxScroll = it.height - (textView.height - textView.totalPaddingTop - textView.totalPaddingBottom)
                textView.scrollY >= maxScroll - textView.lineHeight
            } != false

        // The lock object is itself the log collection. It is copied under its own monitor so that
        // the join works on a snapshot.
        val logEntries =
            synchronized(AprsBeaconController.choiceLock) {
                AprsBeaconController.choiceLock.toList()
            }

        val ctx = textView.context
        val now = SystemClock.elapsedRealtime()
        val beaconMode =
            PreferenceManager
                .getDefaultSharedPreferences(ctx)
                .getString("js8cfg_aprs_beacon", "0") ?: "0"
        // The same first-match rule applies here: permission trouble comes first, then a beacon
        // that is not running, then wait reasons, then SmartBeaconing, then the plain countdown.
        val state =
            when {
                AprsBeaconController.noLocationPermission -> "No location permission: beacon not started"
                // RX being off is reported only when the beacon preference is not "0".
                !AprsBeaconController.beaconRunning && !AprsBeaconController.rxOn && beaconMode != "0" ->
                    "APRS beacon waiting: RX is off"
                !AprsBeaconController.beaconRunning -> "APRS beacon off"
                AprsBeaconController.beaconWaitReason != null -> "Beacon waiting: ${AprsBeaconController.beaconWaitReason}"
                AprsBeaconController.fixWaitStart > 0L ->
                    "Waiting for GPS fix: ${CalendarItemStyle.formatDuration(now - AprsBeaconController.fixWaitStart)} so far"
                AprsBeaconController.smartBeaconing && AprsBeaconController.smartBeaconStatus.isEmpty() ->
                    "SmartBeaconing: waiting for the first GPS fix"
                AprsBeaconController.smartBeaconing ->
                    "SmartBeaconing: ${AprsBeaconController.smartBeaconStatus}, " +
                        "next by rate in ${CalendarItemStyle.formatDuration(AprsBeaconController.nextBeaconAt - now)}"
                AprsBeaconController.gettingFix ->
                    "Getting GPS fix… beacon in ${CalendarItemStyle.formatDuration(AprsBeaconController.nextBeaconAt - now)}"
                else ->
                    "Next beacon in ${CalendarItemStyle.formatDuration(AprsBeaconController.nextBeaconAt - now)}" +
                        " (GPS fix starts ${CalendarItemStyle.formatDuration(AprsBeaconController.gpsLeadTime)} before)"
            }
        val stamp = synchronized(AprsBeaconController.utcFormat) { AprsBeaconController.utcFormat.format(Date()) }
        // The time-stamped state line is always appended last, after the snapshot of log entries.
        val all = logEntries + "$stamp  $state"
        textView.text = all.joinToString("\n")
        if (scrolledToBottom) {
            textView.post(DispatchTask(24, textView))
        }
        textView.postDelayed(this, 1000L)
    }
}
