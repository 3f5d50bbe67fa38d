/*
 * Keeps string settings in a cache that overrides SharedPreferences. read prefers a cached value
 * and otherwise applies the item's displayMapper to prefs. write only updates the cache, which
 * then runs the listener.
 */
package app.ui3;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Intrinsics;

public final class PrefsStore extends DraftStore {
    /**
     * May stay null, in which case writes notify nobody.
     */
    public SettingsMenuAction listener;

    public PrefsStore(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
        this.cache = new NotifyingPrefsMap(this);
        this.pending = this.cache;
        this.values = this.cache;
    }

    public final String read(SettingItem settingItem) {
        Intrinsics.checkNotNullParameter(settingItem, "f");
        String str2 = settingItem.key;
        Object obj = this.cache.get(str2);
        if (obj == null) {
            obj = settingItem.displayMapper.invoke(this.prefs);
        }
        return (String) obj;
    }

    public final void write(SettingItem settingItem, String str) {
        Intrinsics.checkNotNullParameter(settingItem, "f");
        Intrinsics.checkNotNullParameter(str, "v");
        String str2 = settingItem.key;
        this.cache.put(str2, str);
    }
}
