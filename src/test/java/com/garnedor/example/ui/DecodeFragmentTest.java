/*
 * Exercises the decode list. It starts MainActivity, then builds JS8EngineService from the intent
 * the activity started, and feeds decodes either directly into the engine's handler or as an
 * ACTION_DECODE local broadcast. pick switches the bottom bar to the decode list, lays it out,
 * taps the first row and picks an entry from the resulting AlertDialog. In these tests, entry 0
 * opens a conversation, entry 1 sets the directed target and opens the transmit screen, and entry
 * 2 requests a time-drift setting. Preferences committed before start supply the own callsign, a
 * receive blocklist and group names.
 */
package com.garnedor.example.ui;

import com.garnedor.example.ProcessState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.garnedor.example.service.JS8EngineService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class DecodeFragmentTest {
    /**
     * Shared by the preferences and by Robolectric's queue of started services that the tests
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private NavHostFragment host;

    // The message database is process-wide: each test starts and ends without one.
    @Before
    @After
    public void resetDatabase() {
        ProcessState.closeMessageDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the app and its engine service.
    private JS8EngineService start() {
        // setup runs create, start and resume. The activity starts the engine service, and that
        // intent is consumed on the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // getNextStartedService pops the first intent the activity started; startCommand delivers
        // it with flags 0 and start id 1. If the activity started no service, the intent here is
        // null.
        JS8EngineService service = Robolectric.buildService(JS8EngineService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // Flushes work the activity and service posted to the main looper during startup.
        idle();
        return service;
    }

    // Opens the decode list from the bottom bar, taps its first row and picks the dialog's item.
    private View pick(int item) {
        activity.bottomNav.setSelectedItemId(R.id.decodeFragment);
        idle();
        RecyclerView list = ((DecodeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).recyclerView;
        // A measure spec of 0 means UNSPECIFIED. The explicit 1000×1000 layout is what makes the
        // adapter create row views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        // Tapping a row opens an AlertDialog listing the actions for that decode; the entry at
        // index item is then clicked directly on its list view.
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Lets the chosen action's navigation or service call run before the caller asserts.
        idle();
        return row;
    }

    @Test
    public void decodesAreListedWithTheirSnrAndOpenACallOrConversation() {
        // commit writes synchronously, so the callsign is already stored when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("callsign", "MY1CALL").commit();
        JS8EngineService service = start();
        NavController nav = host.getNavController();
        // The text before the colon, AB1CD, is the sender. The row shows it as the callsign, and
        // the actions below use it as the target.
        service.engine.handler.onDecoded(123430, -12, 0.2f, 1510f, "AB1CD: K1ABC HELLO", 3, 0.5f, 0, 0);
        idle();

        View row = pick(1);
        assertEquals("AB1CD", ((TextView) row.findViewById(R.id.group_callsign)).getText().toString());
        assertEquals("-12 dB", ((TextView) row.findViewById(R.id.group_snr)).getText().toString());
        // An SNR of -12 dB falls into the band drawn with the snr_fair colour on the row's bar.
        assertEquals(ContextCompat.getColor(app, R.color.snr_fair), ((ColorDrawable) row.findViewById(R.id.group_bar).getBackground()).getColor());
        // Entry 1 takes the decode's sender as the directed target.
        assertEquals("AB1CD", activity.transmitViewModel.directedData.getValue());
        // Entry 1 also moves navigation to the transmit screen.
        assertEquals(R.id.transmitFragment, nav.getCurrentDestination().getId());

        // The conversation screen is conv's: a plain fragment stands in while it is not in the build.
        FragmentNavigator.Destination conversation = (FragmentNavigator.Destination) nav.getGraph().findNode(R.id.navigation_conversation);
        try {
            Class.forName(conversation.getClassName());
        } catch (ClassNotFoundException e) {
            conversation.setClassName(Fragment.class.getName());
        }
        // Entry 0 navigates to the conversation destination.
        pick(0);
        assertEquals(R.id.navigation_conversation, nav.getCurrentDestination().getId());
        // The sender is passed to the conversation as its callsign argument.
        assertEquals("AB1CD", nav.getCurrentBackStackEntry().getArguments().getString("callsign"));
    }

    @Test
    public void aBlockedCallIsNotTakenAsTheDirectedTarget() {
        // AB1CD, the sender of the decode below, is on the receive blocklist.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("callsign", "MY1CALL")
                .putString("js8cfg_rx_blocklist", "AB1CD").commit();
        start().engine.handler.onDecoded(123430, -12, 0.2f, 1510f, "AB1CD: K1ABC HELLO", 3, 0.5f, 0, 0);
        idle();
        pick(1);
        // For a blocked sender, entry 1 leaves the directed target empty and navigation stays on
        // the decode list.
        assertEquals("", activity.transmitViewModel.directedData.getValue());
        assertEquals(R.id.decodeFragment, host.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void theThirdActionIsNamedForTheTimeDriftItSetsFromTheDecode() {
        start();
        // Arrives by broadcast instead of through the handler. The drift_ms extra of 250 is what
        // entry 2 later sends to the service.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.garnedor.example.ACTION_DECODE").putExtra("utc", 123430)
                .putExtra("snr", -5).putExtra("freq", 1510f).putExtra("text", "AB1CD: K1ABC HELLO").putExtra("type", 3).putExtra("drift_ms", 250));
        idle();
        pick(2);
        // The third entry's label names the decode's sender.
        assertEquals("Set time drift from AB1CD", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(2).toString());
        Intent drift = null;
        // Drains every started-service intent and keeps the last ACTION_SET_TIME_DRIFT one. If
        // none was started, drift stays null and the next line fails.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.garnedor.example.ACTION_SET_TIME_DRIFT".equals(sent.getAction())) drift = sent;
        }
        // The int extra of 250 from the decode reaches the service as a long time_drift_ms extra.
        assertEquals(250L, drift.getLongExtra("time_drift_ms", 0L));
    }

    @Test
    public void decodeNamingOneOfMyGroupsIsHighlightedAndClearEmptiesTheList() {
        // "@TEAM" is listed as one of the operator's groups.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("callsign", "MY1CALL").putString("my_groups", "@TEAM").commit();
        JS8EngineService service = start();
        service.engine.handler.onDecoded(123430, 2, 0.2f, 1510f, "AB1CD: K1ABC HELLO", 3, 0.5f, 0, 0);
        // The later UTC value; the list shows it as child 0, so the newest decode is on top.
        service.engine.handler.onDecoded(123445, -3, 0.1f, 900f, "KD2XYZ: K1ABC NET ON @TEAM", 3, 0.5f, 0, 0);
        idle();
        activity.bottomNav.setSelectedItemId(R.id.decodeFragment);
        idle();
        RecyclerView list = ((DecodeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Child 0 is the newest decode, naming @TEAM; child 1 is the older one, which names no
        // group.
        TextView newest = list.getChildAt(0).findViewById(R.id.group_message), older = list.getChildAt(1).findViewById(R.id.group_message);
        assertEquals("KD2XYZ: K1ABC NET ON @TEAM", newest.getText().toString());
        // A decode that names a group from my_groups gets the highlight text colour, and the other
        // does not.
        assertEquals(ContextCompat.getColor(app, R.color.group_highlight), newest.getCurrentTextColor());
        assertNotEquals(ContextCompat.getColor(app, R.color.group_highlight), older.getCurrentTextColor());

        // The clear button is outside the RecyclerView, so it is looked up from the root view. It
        // asks for confirmation before clearing.
        list.getRootView().findViewById(R.id.decode_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once the list is empty, it is hidden.
        assertEquals(View.GONE, list.getVisibility());
        // Clearing empties the view model's decode collection itself, not just the adapter.
        assertTrue(activity.decodeViewModel.decodes.isEmpty());
    }
}
