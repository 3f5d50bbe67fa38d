/*
 * The display mapper a setting gets by default: the stored value of its key as text (booleans as
 * "true"/"false", others through toString), or the setting's default when the key is not stored.
 */
package app.ui3;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PrefDefaultReader extends Lambda implements Function1 {
    public final String key;
    public final String defaultValue;

    public PrefDefaultReader(String key, String defaultValue) {
        super(1);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object invoke(Object prefs) {
        Object stored = ((SharedPreferences) prefs).getAll().get(key);
        if (stored == null) {
            return defaultValue;
        }
        return stored instanceof Boolean ? String.valueOf(((Boolean) stored).booleanValue()) : stored.toString();
    }
}
