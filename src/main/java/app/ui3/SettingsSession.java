/*
 * The state of one settings editing session: the preferences and the cache of edited values that
 * are not saved yet. PrefsStore is the store the editor builds; the settings helpers read it
 * through this name and through SettingsDraft and DraftStore. pending and values are the cache.
 */
package app.ui3;

import android.content.SharedPreferences;

public class SettingsSession {
    public NotifyingPrefsMap cache;
    public SharedPreferences prefs;
    public NotifyingPrefsMap pending;
    public NotifyingPrefsMap values;
}
