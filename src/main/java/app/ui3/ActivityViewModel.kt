/*
 * Keeps activity data for the UI across configuration changes and saves it as JSON in app storage.
 * notifyChanged counts changes in a LiveData and schedules a save 3 s after the last change;
 * clearing the ViewModel saves at once.
 */
package app.ui3

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.json.JSONObject

class ActivityViewModel(app: Application) : AndroidViewModel(app) {

    @JvmField
    val activityStore = DecodeStore()

    private val pendingCountLive = MutableLiveData(0)

    val pendingCountView = pendingCountLive as LiveData<Int>

    @JvmField
    internal var pollDelayMs = 1500

    // The names other classes use for the store and the change count
    val decodeStore get() = activityStore
    val callStore get() = activityStore
    @JvmField
    val activity: DecodeStore = activityStore
    @JvmField
    val callLog: DecodeStore = activityStore
    @JvmField
    val pendingMessages: LiveData<Int> = pendingCountView

    @JvmField
    val activityFile = File(app.filesDir, "js8_activity.json")

    private val mainHandler = Handler(Looper.getMainLooper())

    private val flushRunnable = Runnable { activityStore.save(activityFile) }

    private val pendingEntries = mutableMapOf<String, Any>()

    @JvmField
    var currentCall: String? = ""

    @JvmField
    var firstLoad = true



    init {

        val p = PreferenceManager.getDefaultSharedPreferences(app)

        val resetOnStart = p.getBoolean("js8cfg_reset_activity", false)

        // With the reset preference set the file is deleted and the store starts empty; otherwise
        // a missing or unreadable file throws and goes to wrapException instead of stopping
        // construction.
        if (resetOnStart) {

            activityFile.delete()



        } else try {

            activityStore.load(JSONObject(activityFile.readText()))

            activityStore.addHearingMessages(getStore().callsign)

        } catch (e: Throwable) { Js8Util.wrapException(e) }

    }



    /**
     * Builds a new ActivityStore on every call.
     */
    fun getStore() = ActivityStore(

        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())

    )



    fun notifyChanged() {

        pendingCountLive.value = (pendingCountLive.value ?: 0) + 1

        // Cancelling before reposting debounces: ten calls 1 s apart cause a single save, 3 s
        // after the last.
        mainHandler.removeCallbacks(flushRunnable)

        mainHandler.postDelayed(flushRunnable, 3000)

    }



    override fun onCleared() {

        mainHandler.removeCallbacks(flushRunnable)

        // Removing the pending save and running it directly writes the latest data before the
        // ViewModel goes away.
        flushRunnable.run()

    }



    @JvmField
    val statusLive = MutableLiveData<AndroidState?>(null)

    @JvmField
    val statusFeed = statusLive as LiveData<AndroidState?>



    @JvmField
    var resetPending = false

    @JvmField
    var retryCount = 0

    @JvmField
    var lastFile: String? = null

    @JvmField
    var selectedRow = RecyclerView.NO_POSITION

    @JvmField
    var selectedBand = ""

    @JvmField
    var selectedCall = ""

    // The station settings as they stand now
    fun stationSettings(): ActivityStore = getStore()

    // Tells the observers of the change count that the store changed, and saves it soon
    fun refresh() = notifyChanged()

    fun notifyListeners() = notifyChanged()

    @JvmField
    var currentBand = ""

    @JvmField
    var bandChanged = false

    @JvmField
    var pendingText = ""

    @JvmField
    val selectedItem = MutableLiveData<Any?>(null)

    // The typed transmission's whole text, the frame text before lastFile, and whether typing
    // is followed on the air
    @JvmField
    var fullText = ""

    @JvmField
    var previousFile: String? = null

    @JvmField
    var trackTyping = true
}

// The station settings snapshot and the typed-transmission status, under the names used above
typealias ActivityStore = StationSettings
typealias AndroidState = TypedTransmission
