/*
 * Checks that the settings screen fills the grid preference from the last known GPS fix and that a
 * bad grid typed later does not replace it. The fix is put on the shadow LocationManager before
 * the fragment is added, so the fragment can find it. The grid is then read back from the default
 * SharedPreferences under the key "grid".
 */
package com.garnedor.example.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.garnedor.example.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void takesTheGridFromAGpsFixAndRefusesAnInvalidOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fine location is granted before the fragment starts, so the last known GPS fix can be
        // read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.36);
        fix.setLongitude(-71.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SettingsFragment settings = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        // Runs the tasks posted to the main looper, so the fragment's preferences are bound before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the grid preference turns the fix near 42.36, -71.06 into the six-character
        // grid FN42LI.
        settings.gridPreference.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("FN42LI", prefs.getString("grid", null));

        settings.gridPreference.gridEditText.setText("ZZ99");
        // "ZZ99" must be refused: the stored grid is still the one taken from the fix.
        settings.gridPreference.applyGridSquare();
        assertEquals("FN42LI", prefs.getString("grid", null));
    }
}
