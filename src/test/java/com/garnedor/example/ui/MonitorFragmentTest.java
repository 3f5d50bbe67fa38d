/*
 * Drives MonitorFragment. open starts MainActivity, builds JS8EngineService from the intent the
 * activity started, and switches the bottom bar to the monitor. Results are read from the
 * fragment's views and from the intents it starts. lastService drains Robolectric's
 * started-service queue and returns the last intent with a given action, so each call consumes
 * everything started up to that point. Reports from the service are sent as local broadcasts. In
 * the tune test, the fragment's ACTION_TUNE intent is fed back through the kept service controller
 * so the service's pttKeyed flag can be checked.
 */
package com.garnedor.example.ui;

import com.garnedor.example.ProcessState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.garnedor.example.ViewSearchKt;
import com.garnedor.example.service.JS8EngineService;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MonitorFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The message database is process-wide: each test starts and ends without one.
    @Before
    @After
    public void resetDatabase() {
        ProcessState.closeMessageDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the whole queue, not just matching intents. Returns null when no intent with that
     * action was started since the last drain.
     */
    private Intent lastService(String action) {
        Intent intent, found = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    private MainActivity activity;
    /**
     * Kept so the tune test can deliver later intents to the same service instance.
     */
    private ServiceController<JS8EngineService> service;

    // Starts the app and its engine service and opens the monitor from the bottom bar.
    private MonitorFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first started intent is the one the activity started. It is delivered with flags 0
        // and start id 1.
        service = Robolectric.buildService(JS8EngineService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        activity.bottomNav.setSelectedItemId(R.id.monitorFragment);
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (MonitorFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void monitorShowsTheEngineAndSetsDriftOffsetAndDevice() {
        MonitorFragment monitor = open();
        // The status text is passed as the failure message so an unexpected state is visible.
        assertTrue(monitor.statusText.getText().toString(), monitor.statusText.getText().toString().startsWith("RUNNING"));

        // the service's drift report shows; the menu's drift dialog sends a typed drift to it
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.garnedor.example.ACTION_TIME_DRIFT").putExtra("time_drift_ms", 120L));
        idle();
        // A drift of 120 ms is shown with an explicit plus sign and a unit.
        assertEquals("+120 ms", monitor.driftText.getText().toString());
        monitor.requireView().findViewById(R.id.monitor_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the item, the same as picking it from the
        // menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_time_drift));
        idle();
        AlertDialog drift = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing neutral before positive makes the dialog send a drift of 0, as the next
        // assertion shows.
        drift.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        drift.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0L, lastService("com.garnedor.example.ACTION_SET_TIME_DRIFT").getLongExtra("time_drift_ms", -1));

        // a tap on the waterfall sets the TX offset everywhere
        long t = SystemClock.uptimeMillis();
        // A down and up 50 ms later at x=100, y=10 make a tap. The offset is derived from the x
        // position.
        monitor.waterfallView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        monitor.waterfallView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        float offset = lastService("com.garnedor.example.ACTION_SET_TX_OFFSET").getFloatExtra("tx_offset_hz", 0);
        // Only checked as positive and different from 1500 Hz, so the tap is shown to have moved
        // it.
        assertTrue(offset != 1500f && offset > 0);
        // The same offset reaches the transmit view model, the service intent, and the waterfall's
        // own marker.
        assertEquals(offset, activity.transmitViewModel.frequencyData.getValue(), 0f);
        assertEquals(offset, monitor.waterfallView.txOffsetHz, 0f);

        // the audio device picker stores the choice (here the default input) and tells the service
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("last_audio_device_id", 5).commit();
        monitor.audioButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Lets the picker's choice be applied before the preference and intent are read.
        idle();
        // The default of 5 in getInt means this passes only if -1 was written.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_audio_device_id", 5));
        assertEquals(-1, lastService("com.garnedor.example.ACTION_SWITCH_AUDIO_DEVICE").getIntExtra("audio_device_id", 0));
        // The default input, id -1, is labelled "Default Microphone".
        assertEquals("Default Microphone", monitor.audioButton.getText().toString());
    }

    @Test
    public void theTunePickAsksThenKeysTheRigAndASecondPickReleasesIt() {
        MonitorFragment monitor = open();
        // Two passes: the first confirms and keys the rig; the second confirms again and releases
        // it.
        for (boolean keyed : new boolean[]{true, false}) {
            monitor.requireView().findViewById(R.id.monitor_menu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The same menu title serves both directions.
            assertEquals("Tune on / off", menu.getMenu().findItem(R.id.menu_monitor_run).getTitle().toString());
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_monitor_run));
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the confirmation post its ACTION_TUNE intent before the queue is drained.
            idle();
            // The service toggles pttKeyed only when the intent is delivered; both passes use
            // start id 2.
            service.withIntent(lastService("com.garnedor.example.ACTION_TUNE")).startCommand(0, 2);
            assertEquals(keyed, service.get().pttKeyed);
            if (keyed) {
                // While keyed, a view naming the audio input in use is shown somewhere in the
                // window.
                assertTrue(ViewSearchKt.findByText(activity.getWindow().getDecorView(), "Tuning on Default Microphone") != null);
            }
        }
    }

    /**
     * Searches depth-first and returns the first TextInputLayout found, or null.
     */
    private static TextInputLayout find(View view) {
        if (view instanceof TextInputLayout) return (TextInputLayout) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextInputLayout found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void radioFrequencyNearAPresetSelectsIt() {
        MonitorFragment monitor = open();
        // Presets are stored as decimal strings in Hz; index 1 is the target.
        long preset = Long.parseLong(monitor.frequencyValues.get(1));
        Intent report = new Intent("com.garnedor.example.ACTION_RADIO_FREQUENCY");
        // The copy constructor lets each broadcast reuse the action. A report 2000 Hz above preset
        // 1 is near enough to select it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(report).putExtra("radio_frequency_hz", preset + 2000));
        idle();
        // The nearby report selects index 1 and puts its label on the frequency button.
        assertEquals(1, monitor.selectedIndex);
        assertEquals(monitor.frequencyLabels.get(1), monitor.frequencyButton.getText().toString());
        // 100 kHz or more from every preset: the selection stays
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(report).putExtra("radio_frequency_hz", 1_000_000L));
        idle();
        // A report far from every preset leaves the earlier selection in place.
        assertEquals(1, monitor.selectedIndex);
    }

    @Test
    public void driftOutOfRangeKeepsTheDialogOpen() {
        MonitorFragment monitor = open();
        // Called directly instead of going through the popup menu.
        monitor.showTimeDriftDialog();
        idle();
        AlertDialog drift = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout layout = find(drift.getWindow().getDecorView());
        // 45000 is above the 30000 ms limit.
        layout.getEditText().setText("45000");
        drift.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button does not dismiss the dialog when the value is invalid; an error is
        // set on the field instead.
        assertTrue(drift.isShowing());
        assertEquals("Enter a drift from -30000 to 30000 ms", layout.getError().toString());
        // The invalid value never reaches the service.
        assertEquals(null, lastService("com.garnedor.example.ACTION_SET_TIME_DRIFT"));
    }

    @Test
    public void pickedPresetTunesTheRigAndClearEmptiesTheQueue() {
        MonitorFragment monitor = open();
        monitor.frequencyButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Lets the selection post its service intent and update the button.
        idle();
        assertEquals(monitor.frequencyLabels.get(2), monitor.frequencyButton.getText().toString());
        // The picked preset's Hz value is sent to the service as a long frequency_hz extra.
        assertEquals(Long.parseLong(monitor.frequencyValues.get(2)),
                lastService("com.garnedor.example.ACTION_SET_FREQUENCY").getLongExtra("frequency_hz", 0));

        activity.transmitViewModel.queueMessage("HELLO", null, 0, false);
        idle();
        // Queuing one message sets the state text to the queued form with a count of 1.
        assertEquals("TX QUEUED, 1 queued", monitor.txStateText.getText().toString());
        monitor.requireView().findViewById(R.id.monitor_clear_queue).performClick();
        idle();
        // Clearing the queue returns the state text to idle with a count of 0.
        assertEquals("TX IDLE, 0 queued", monitor.txStateText.getText().toString());
        // Clearing the queue also starts an ACTION_HALT_TX intent to the service.
        assertTrue(lastService("com.garnedor.example.ACTION_HALT_TX") != null);
    }
}
