/*
 * The station's grid, INFO and STATUS texts as macros and replies use them: the configured values,
 * replaced by the ones the API last set (kept in js8cfg_api_dyn_grid/_info/_status) while dynamic
 * info (js8cfg_api_dynamic_info) is on. A dynamic grid counts only with at least four characters,
 * dynamic texts only when not empty. Grids come back trimmed and upper-cased.
 */
package api;

import android.content.SharedPreferences;

import java.util.Locale;

public final class StationPrefs {
    private StationPrefs() {
    }

    static boolean dynamicOn(SharedPreferences prefs) {
        Object value = prefs.getAll().get("js8cfg_api_dynamic_info");
        return value != null && "true".equals(value.toString());
    }

    static String text(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, "");
        return value != null ? value : "";
    }

    public static String getGrid(SharedPreferences prefs) {
        String dynamic = text(prefs, "js8cfg_api_dyn_grid").trim();
        if (dynamicOn(prefs) && dynamic.length() >= 4) {
            return dynamic.toUpperCase(Locale.US);
        }
        return text(prefs, "grid").trim().toUpperCase(Locale.US);
    }

    public static String getMyInfo(SharedPreferences prefs) {
        String dynamic = text(prefs, "js8cfg_api_dyn_info");
        return dynamicOn(prefs) && dynamic.length() > 0 ? dynamic : text(prefs, "my_info");
    }

    public static String getMyStatus(SharedPreferences prefs) {
        String dynamic = text(prefs, "js8cfg_api_dyn_status");
        return dynamicOn(prefs) && dynamic.length() > 0 ? dynamic : text(prefs, "my_status");
    }
}
