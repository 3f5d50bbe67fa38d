/*
 * Starts MainActivity under Robolectric and checks its first screen: a NavHostFragment is attached
 * and the bottom bar is visible, with items titled Station, Messages and Transmit.
 */
package com.garnedor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithNavigationHostAndBottomBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The host and the Messages item are looked up by raw resource numbers rather than R
        // fields, so these lookups match only while the generated ids keep those values.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(2131362335);
        assertTrue(host instanceof NavHostFragment);
        assertEquals(View.VISIBLE, activity.bottomNav.getVisibility());
        Menu menu = activity.bottomNav.getMenu();
        assertEquals("Station", menu.findItem(R.id.mainFragment).getTitle().toString());
        assertEquals("Messages", menu.findItem(2131362353).getTitle().toString());
        assertEquals("Transmit", menu.findItem(R.id.transmitFragment).getTitle().toString());
    }
}
