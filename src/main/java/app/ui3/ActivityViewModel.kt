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

    val activityStore = DecodeStore()

    private val pendingCountLive = MutableLiveData(0)

    val pendingCountView = pendingCountLive as LiveData<Int>

    internal var pollDelayMs = 1500

    val activityFile = File(app.filesDir, "js8_activity.json")

    private val mainHandler = Handler(Looper.getMainLooper())

    private val flushRunnable = Runnable { activityStore.save(activityFile) }

    private val pendingEntries = mutableMapOf<String, Any>()

    var currentCall: String? = ""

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

            activityStore.attachPrefs(getStore().prefs)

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



    private val statusLive = MutableLiveData<AndroidState?>(null)

    val statusFeed = statusLive as LiveData<AndroidState?>



    var resetPending = false

    var retryCount = 0

    var lastFile: String? = null

    var selectedRow = RecyclerView.NO_POSITION

    var selectedBand = ""

    var selectedCall = ""

}
