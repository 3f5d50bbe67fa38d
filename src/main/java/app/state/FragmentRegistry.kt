package app.state

import android.content.SharedPreferences
import app.ui3.MainFragmentActionLambda
import app.ui3.MainFragmentController

/**
 * The CQ and heartbeat timers of the main station screen, shared by the screen, its menus and
 * the engine service: whether each runs, when it fires next (epoch ms, 0 when unknown) and the
 * preferences their on/off state is saved to; and the screen shown, for the engine service.
 */
object FragmentRegistry {
    @JvmField @Volatile var cqTimerOn = false
    @JvmField @Volatile var heartbeatTimerOn = false
    @JvmField @Volatile var nextCqAt = 0L
    @JvmField @Volatile var nextHbAt = 0L
    @JvmField var prefs: SharedPreferences? = null
    @JvmField var cqPrefs: SharedPreferences? = null
    @JvmField var hbPrefs: SharedPreferences? = null

    /** The shown main screen's controller (the engine draws sync marks through it); null while no screen is shown. */
    @JvmField @Volatile var controller: MainFragmentController? = null

    /** Sends the timed CQ from the shown screen and answers true when it did, so the service sends none itself. */
    @JvmField @Volatile var cqBlocker: MainFragmentActionLambda? = null

    /** Whether APRS beacons run and when the next one is due (epoch ms, 0 when unknown), for the screen's beacon label. */
    @JvmField @Volatile var beaconEnabled = false
    @JvmField @Volatile var nextBeaconTime = 0L

    /** The heartbeat timer's state under the name the main screen uses. */
    var hbTimerOn: Boolean
        get() = heartbeatTimerOn
        set(value) { heartbeatTimerOn = value }
}
