package settings

import android.content.SharedPreferences

/** Station values the main screen reads from the preferences. */
object Js8Prefs {
    /** The dynamic grid the API last set ("js8cfg_api_dyn_grid"), trimmed; "" when none. */
    @JvmStatic
    fun dynamicInfo(prefs: SharedPreferences): String = prefs.getString("js8cfg_api_dyn_grid", "")?.trim().orEmpty()
}
