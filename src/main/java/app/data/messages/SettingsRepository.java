/*
 * Settings the main screen reads outside the settings screen: the clock correction (time drift in
 * ms) kept in the default preferences under time_drift_ms, 0 when none is saved.
 */
package app.data.messages;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class SettingsRepository {
    public static final SettingsRepository INSTANCE = new SettingsRepository();

    private SettingsRepository() {
    }

    public long getTimeDriftMs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("time_drift_ms", 0L);
    }
}
