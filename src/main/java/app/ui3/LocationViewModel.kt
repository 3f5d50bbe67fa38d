/*
 * Holds the state of a location lookup and publishes the position as a grid locator through
 * positionLive. updatePosition and checkGpsAndUpdate encode a Location with MaidenheadGeo.
 * stopUpdates removes timeoutTask from the main handler and unregisters the listener, and it runs
 * again when the view model is cleared.
 */
package app.ui3

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import android.location.LocationListener as PositionListener

class LocationViewModel(app: Application) : AndroidViewModel(app) {

    val pending = mutableMapOf<String, Any>()
    @JvmField
    var gpsEnabled: Boolean? = null
    var locationListener: PositionListener? = null
    @JvmField
    var position: String? = null
    var provider: String? = null
    @JvmField
    var requesting = false
    @JvmField
    var status: String = ""
    @JvmField
    val positionLive = MutableLiveData("")
    // The settings section shown last
    @JvmField
    var selectedSection: String? = null
    internal val handler = Handler(Looper.getMainLooper())
    val timeoutTask = Runnable { updatePosition(null) }

    override fun onCleared() {
        stopUpdates()
    }

    /**
     * Stops updates first. A null location keeps the previous position, and if there has never
     * been one the text shows No position.
     */
    fun updatePosition(location: Location?) {
        stopUpdates()
        if (location != null) {
            position = MaidenheadGeo.encodeGrid(location.latitude, 8, location.longitude)
        }
        positionLive.value = position ?: "No position"
    }

    fun stopUpdates() {
        handler.removeCallbacks(timeoutTask)
        locationListener?.let {
            // Failures from the system service are swallowed, and the listener is dropped either
            // way.
            runCatching {
                val context = getApplication<Application>()
                val locationManager = context.getSystemService("location") as LocationManager
                locationManager.removeUpdates(it)
            }
        }
        locationListener = null
    }

    companion object {
        fun getFreshLocation(
            locationManager: LocationManager,
            provider: String
        ): Location? {
            val location = runCatching {
                locationManager.getLastKnownLocation(provider)
            }.getOrNull()
            // Only a last known fix at most 120000 ms old is returned. A 125000 ms old fix, or a
            // lookup that throws, gives null.
            if (location != null && System.currentTimeMillis() - location.time <= 120000L) {
                return location
            }
            return null
        }
    }

    /**
     * Publishes the grid before checking the gps provider, and stops updates if that provider is
     * off or the check throws. Setting positionLive.value requires the main thread.
     */
    fun checkGpsAndUpdate(location: Location) {
        val grid = MaidenheadGeo.encodeGrid(location.latitude, 8, location.longitude)
        position = grid
        positionLive.value = grid
        val enabled = runCatching {
            val context = getApplication<Application>()
            val locationManager = context.getSystemService("location") as LocationManager
            locationManager.isProviderEnabled("gps")
        }.getOrDefault(false)
        if (!enabled) {
            stopUpdates()
        }
    }
}
