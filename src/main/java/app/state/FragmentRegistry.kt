package app.state

import android.content.SharedPreferences

/**
 * The CQ and heartbeat timers of the main station screen, shared by the screen, its menus and
 * the engine service: whether each runs, when it fires next (epoch ms, 0 when unknown) and the
 * preferences their on/off state is saved to.
 */
object FragmentRegistry {
    @JvmField @Volatile var cqTimerOn = false
    @JvmField @Volatile var heartbeatTimerOn = false
    @JvmField @Volatile var nextCqAt = 0L
    @JvmField @Volatile var nextHbAt = 0L
    @JvmField var prefs: SharedPreferences? = null
    @JvmField var cqPrefs: SharedPreferences? = null
    @JvmField var hbPrefs: SharedPreferences? = null

    /** The heartbeat timer's state under the name the main screen uses. */
    var hbTimerOn: Boolean
        get() = heartbeatTimerOn
        set(value) { heartbeatTimerOn = value }
}
