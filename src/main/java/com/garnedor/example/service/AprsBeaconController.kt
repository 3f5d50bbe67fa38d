/*
 * Sends APRS grid beacons built from GPS fixes. startBeacon reads the interval preference and
 * either keeps GPS running for SmartBeaconing or schedules fixed-interval beacons.
 * scheduleNextBeacon posts a runnable that starts GPS and a backstop runnable at the due time.
 * Whichever one finds pendingSend still set calls sendBeacon, which sends, cancels both runnables,
 * stops GPS and schedules the next beacon. All callbacks run on the main looper, and status is
 * published through the companion's volatile fields.
 */
package com.garnedor.example.service

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.garnedor.example.service.AprsLog as CalendarItemStyle
import androidx.preference.PreferenceManager
import app.ui3.MaidenheadGeo
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AprsBeaconController(private val context: Context, private val sender: JS8EngineCallback) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val handler = Handler(Looper.getMainLooper())
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var locationListener: CallActivity? = null
    private var gnssCallback: DecodeResult? = null
    private var beaconIntervalMs = 0L  // Time between beacons
    private var nextBeaconTime = 0L
    @JvmField var gpsLeadMs = 0L
    private var lastCheckTime = 0L
    @JvmField var lastLocation: Location? = null  // Latest GPS fix
    @JvmField var pendingSend = false
    @JvmField var pendingTimestamp = 0L
    @JvmField var lastSpeed: Float? = null
    @JvmField var pendingLocation: Location? = null
    // When the GPS was last started for a beacon (elapsed realtime); a fix's gpsLeadMs counts from it.
    @JvmField var lastSentTime = 0L
    // When the GPS fix of a beacon step (DecodedMessage) started, and the beacon time it aims at.
    @JvmField var fixStartTime = 0L
    @JvmField var beaconTime = 0L

    // Runs a beacon step (DecodedMessage) on the main looper after delayMs.
    fun scheduleTask(delayMs: Long, task: Runnable) {
        handler.postDelayed(task, delayMs)
    }

    // Encodes the fix as a grid locator and stores it in the preferences when it changed.
    fun saveGrid(loc: Location): String {
        // The grid comes only from the fix's latitude and longitude.
        val grid = MaidenheadGeo.encodeGrid(loc.latitude, 10, loc.longitude)
        // Writing only on change avoids a preference write, and any listener it triggers, for
        // every repeated fix in the same square.
        if (prefs.getString("grid", "") != grid) prefs.edit().putString("grid", grid).apply()
        return grid
    }

    // (Re)registers GPS listening; store the listener so it can be removed.
    fun startGpsUpdates(minTimeMs: Long, callback: (Location) -> Unit) {
        // Clearing the old listener first keeps at most one location listener and one GNSS
        // callback registered.
        stopGpsUpdates()
        val listener = CallActivity(callback)
        locationListener = listener
        gpsListening = true
        // -1 marks that no satellite status has arrived since this start.
        lastFixCount = -1
        lastUsedCount = -1
        val gnss = DecodeResult()
        gnssCallback = gnss
        // A failed GNSS status registration is ignored silently; only a failed location request,
        // such as a missing provider or permission, is logged. A minimum distance of 0 means
        // movement never filters fixes.
        runCatching { locationManager.registerGnssStatusCallback(gnss, handler) }
        val failure = runCatching {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, 0f, listener, Looper.getMainLooper())
        }.exceptionOrNull()
        if (failure != null) {
            CalendarItemStyle.logAprsMessage("GPS not available: ${failure.message}")
        }
    }

    // Reads a numeric setting that may be saved as either a number or a string,
    // falling back to the default.
    fun getPrefDouble(key: String, default: Double): Double {
        // prefs.all returns any stored type, so toString covers Int, Float and String; for example
        // "12.5" gives 12.5, while "abc" or a missing key gives the default.
        val value = prefs.all[key] ?: return default
        return value.toString().toDoubleOrNull() ?: default
    }

    fun startBeacon() {
        val wasActive = beaconActive
        // resetState runs first, so calling this again after a settings change restarts from a
        // clean state.
        resetState()
        val newTime = prefs.getString("js8cfg_aprs_beacon", "0") ?: "0"
        if (newTime == "0") {
            if (wasActive) CalendarItemStyle.logAprsMessage("APRS beacon off")
            return
        }
        if (!CalendarItemStyle.hasLocationPermission(context)) {
            noLocationPermission = true
            CalendarItemStyle.logAprsMessage("No location permission: APRS beacon not started")
            return
        }
        beaconActive = true
        if (newTime == "smart") {
            smartBeaconing = true
            // Always-on GPS for SmartBeaconing
            startGpsUpdates(1000) { loc ->
                lastLocation = loc
                lastFixTime = SystemClock.elapsedRealtime()
                saveGrid(loc)
            }
            CalendarItemStyle.logAprsMessage("SmartBeaconing started")
        } else {
            val time = newTime.toLongOrNull()
            if (time != null) {
                // Beacon period in minutes.
                beaconIntervalMs = time * 60000L
                nextBeaconTime = SystemClock.elapsedRealtime()
                // At 3600000 ms or more the label is hour, so "60" logs every hour and "5" logs 5
                // minutes.
                val label = if (beaconIntervalMs >= 3600000L) "hour" else "${beaconIntervalMs / 60000} minutes"
                CalendarItemStyle.logAprsMessage("Beacon every $label started")
                scheduleNextBeacon()
                return
            }
        }
    }

    // Fires GPS lead-time before the next beacon so the fix is fresh at send time.
    fun scheduleNextBeacon() {
        val now = SystemClock.elapsedRealtime()
        // Leave at least 1 s between the GPS start and the beacon time.
        val lead = gpsLeadMs.coerceAtMost(beaconIntervalMs - 1000L)
        // Delays that would be negative are clamped to 0, so a late schedule fires at once.
        handler.postDelayed(beaconRunnable, (nextBeaconTime - lead - now).takeIf { it >= 0 } ?: 0)
        // Backstop at the beacon time itself.
        handler.postDelayed(gpsTimeoutRunnable, (nextBeaconTime - now).takeIf { it >= 0 } ?: 0)
        // Published so other components can show the countdown.
        nextBeaconDue = nextBeaconTime
        beaconTime = nextBeaconTime
        gpsLeadTime = lead
        Log.i(TAG, "Next beacon in ${(nextBeaconTime - now)/1000} s, GPS fix starts ${lead/1000} s before")
    }

    /**
     * Starts a one-second GPS stream; pendingSend stays true until sendBeacon succeeds.
     */
    private val beaconRunnable = Runnable {
        pendingSend = true
        gpsActive = true
        beaconPending = true
        lastBeaconInfo = ""
        lastSentTime = SystemClock.elapsedRealtime()
        startGpsUpdates(1000) { loc ->
            // Cache the fresh fix; send now only if this beacon is still waiting.
            lastLocation = loc
            lastFixTime = SystemClock.elapsedRealtime()
            saveGrid(loc)
            if (pendingSend) sendBeacon()
        }
    }

    // Sends with the cached fix at the beacon time if the beacon is still pending.
    private val gpsTimeoutRunnable = Runnable {
        if (pendingSend) sendBeacon()
    }

    fun sendBeacon() {
        // With no cached fix this returns at once and leaves pendingSend set, so the next fix from
        // the listener sends the beacon.
        val loc = lastLocation ?: return
        val grid = saveGrid(loc)
        CalendarItemStyle.logAprsMessage("Beacon made: @APRSIS GRID $grid")
        sender.sendAprsGrid(grid)
        // Cancel the timeout backstop; we sent.
        handler.removeCallbacks(beaconRunnable)
        handler.removeCallbacks(gpsTimeoutRunnable)
        stopGpsUpdates()
        // SmartBeaconing beacons are rescheduled one interval after the actual send.
        val isSmart = smartBeaconing
        pendingSend = false
        lastLocation = null
        gpsActive = false
        lastFixTime = 0L
        val now = SystemClock.elapsedRealtime()
        // Otherwise the schedule stays on its original grid of times. For example, with a 600000
        // ms interval and a beacon due at T but handled at T+900000, nextBeaconTime moves to
        // T+1200000.
        if (isSmart) {
            nextBeaconTime = now + beaconIntervalMs // reschedule from now
        } else {
            // Advance by whole intervals until past now
            do { nextBeaconTime += beaconIntervalMs } while (nextBeaconTime <= now)
        }
        scheduleNextBeacon()
    }

    // Sends a beacon for the given grid, recording its time and, if given, the speed.
    fun recordBeacon(grid: String, speedMs: Long, startSpeed: Float?, label: String) {
        // Only the given values are stored and the grid is sent; no handler post or GPS state is
        // touched. A null startSpeed keeps the previous lastSpeed.
        pendingTimestamp = speedMs
        if (startSpeed != null) lastSpeed = startSpeed
        CalendarItemStyle.logAprsMessage("Beacon made ($label): @APRSIS GRID $grid")
        sender.sendAprsGrid(grid)
    }

    fun resetState() {
        // A null token removes every post on this controller's handler, including both beacon
        // runnables.
        handler.removeCallbacksAndMessages(null)
        stopGpsUpdates()
        lastLocation = null
        pendingSend = false
        pendingLocation = null
        lastSpeed = null
        pendingTimestamp = 0L
        // Also clears the shared status flags, so readers see the beacon as stopped.
        beaconActive = false
        noLocationPermission = false
        smartBeaconing = false
        gpsActive = false
        lastFixTime = 0L
        lastBeaconInfo = ""
    }

    // As the service's GPS tracker: keeps the grid from the fixes while started.
    fun start() = startGpsUpdates(60000L) { saveGrid(it) }

    fun stop() = stopGpsUpdates()

    // As a location listener's target: a GPS fix always sets the grid, another one only without a recent GPS fix.
    fun onGpsLocation(loc: Location) {
        lastFixTime = SystemClock.elapsedRealtime()
        saveGrid(loc)
    }

    fun checkGpsAndUpdate(loc: Location) {
        if (SystemClock.elapsedRealtime() - lastFixTime > 120000L) saveGrid(loc)
    }

    // Stops GPS updates and unregisters the GNSS status callback registered by
    // startGpsUpdates(), so the two are always balanced.
    fun stopGpsUpdates() {
        // Removal errors are swallowed, so this is harmless when nothing is registered.
        locationListener?.let { runCatching { locationManager.removeUpdates(it) } }
        locationListener = null
        gnssCallback?.let { runCatching { locationManager.unregisterGnssStatusCallback(it) } }
        gnssCallback = null
        gpsListening = false
    }

    companion object {
        @Volatile var beaconActive = false
        @Volatile var smartBeaconing = false
        @Volatile var noLocationPermission = false
        @JvmField @Volatile var nextBeaconDue = 0L
        @Volatile var gpsLeadTime = 0L
        @JvmField @Volatile var gpsActive = false
        @JvmField val sharedLock = Any()
        @JvmField @Volatile var lastFixTime = 0L
        @JvmField @Volatile var fixInProgress = false
        @JvmField @Volatile var beaconPending = false
        @Volatile var statusText: String? = null
        @JvmField @Volatile var gpsListening = false
        @Volatile var lastBeaconTime = 0L
        private const val TAG = "AprsBeacon"

        var permissionChecked = false

        // Preference keys of the beacon and SmartBeaconing settings.
        val beaconPrefKeys = setOf(
            "js8cfg_aprs_beacon", "js8cfg_sb_fast_speed",
            "js8cfg_sb_fast_rate", "js8cfg_sb_slow_speed", "js8cfg_sb_slow_rate", "js8cfg_sb_turn_angle",
            "js8cfg_sb_turn_slope", "js8cfg_sb_turn_time"
        )

        // Beacon interval choices (label to saved value, minutes or "smart").
        val beaconOptions = listOf(
            "Off" to "0",
            "2 minutes" to "2",
            "5 minutes" to "5",
            "10 minutes" to "10",
            "15 minutes" to "15",
            "30 minutes" to "30",
            "1 hour" to "60",
            "SmartBeaconing" to "smart"
        )

        // Choices in seconds (label to saved value).
        val fastRateOptions = listOf(
            "1 minute" to "60", "2 minutes" to "120",
            "5 minutes" to "300", "10 minutes" to "600", "15 minutes" to "900",
            "30 minutes" to "1800"
        )
        /**
         * Values are in seconds, as in fastRateOptions.
         */
        val slowRateOptions = listOf(
            "5 minutes" to "300", "10 minutes" to "600",
            "15 minutes" to "900", "30 minutes" to "1800", "1 hour" to "3600"
        )
        /**
         * Values are in seconds, from 30 up to 300.
         */
        val turnTimeOptions = listOf(
            "30 seconds" to "30", "1 minute" to "60",
            "2 minutes" to "120", "5 minutes" to "300"
        )

        /**
         * Shared by all instances.
         */
        val logLines = ArrayDeque<String>()
        /**
         * One shared HH:mm:ss formatter set to UTC.
         */
        val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        @JvmField @Volatile var lastBeaconInfo = ""
        /**
         * Reset to -1 by startGpsUpdates until GNSS status arrives.
         */
        @JvmField @Volatile var lastFixCount = -1
        @JvmField @Volatile var lastUsedCount = -1
        @JvmField @Volatile var lastAccuracy = -1.0f
        @JvmField @Volatile var lastGrid = ""
        // Wall-clock time of the last location fix.
        @JvmField @Volatile var lastTxTime = 0L
    }
}
