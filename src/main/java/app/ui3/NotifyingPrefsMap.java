/*
 * A string-to-string LinkedHashMap that runs its owner PrefsStore's listener after every put,
 * while removals never notify. Lookups and removals with non-String keys answer false, null or the
 * given default instead of throwing.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class NotifyingPrefsMap extends LinkedHashMap {
    public final PrefsStore this$0;

    public NotifyingPrefsMap(PrefsStore prefsStore) {
        this.this$0 = prefsStore;
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.containsKey((String) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.containsValue((String) obj);
    }

    @Override
    public final Object get(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        return (String) super.get((String) obj);
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        // With a String key, the default must also be a String, or the cast throws
        // ClassCastException.
        return !(obj instanceof String) ? obj2 : (String) super.getOrDefault((String) obj, (String) obj2);
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        // Non-String keys or values fail here with ClassCastException.
        String str = (String) obj;
        String str2 = (String) obj2;
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "value");
        // The listener runs after the entry is stored, even when the value is unchanged, and is
        // skipped while PrefsStore has none; the previous value or null is returned.
        String str3 = (String) super.put(str, str2);
        SettingsMenuAction settingsMenuAction = this.this$0.listener;
        if (settingsMenuAction != null) {
            settingsMenuAction.invoke();
        }
        return str3;
    }

    @Override
    public final Object remove(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        return (String) super.remove((String) obj);
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        if (!(obj instanceof String)) {
            return false;
        }
        if (!(obj2 instanceof String)) {
            return false;
        }
        return super.remove((String) obj, (String) obj2);
    }
}
