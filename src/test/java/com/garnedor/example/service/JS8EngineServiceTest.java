/*
 * Runs the engine service together with MainActivity under Robolectric and checks how decodes,
 * commands, timers and device changes pass between them. Setup builds the activity and takes the
 * service-start intent it issued. It then records the local broadcasts for eight watched actions
 * in sent and creates the service from that intent through one ServiceController. Tests inject
 * decodes through engine.handler.onDecoded and hand commands over with command() or relay().
 * Results are read from sent, service fields, view models, the message database and notifications.
 * Static and process-wide state is reset or cleared around tests, and work that leaves the main
 * looper is polled with short sleeps.
 */
package com.garnedor.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garnedor.example.ViewSearchKt.findByText;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.navigation.fragment.NavHostFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.state.FragmentRegistry;
import model.EngineState;
import model.MonitorState;
import model.TxState;

@RunWith(RobolectricTestRunner.class)
public class JS8EngineServiceTest {
    /**
     * Common prefix of the action strings; last, nextStarted and queued compare against A plus the
     * short name.
     */
    private static final String A = "com.garnedor.example.ACTION_";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds broadcasts in arrival order. The receiver adds to it on the main looper, so entries
     * appear only after idle().
     */
    private final List<Intent> sent = new ArrayList<>();
    private MainActivity activity;
    private ServiceController<JS8EngineService> controller;
    private JS8EngineService service;

    /** The message database, its repository and the API are process-wide: each test starts them afresh. */
    @After
    public void resetProcessState() {
        // Closing the database and clearing Js8Api.appContext makes the next use of either start
        // from nothing.
        com.garnedor.example.ProcessState.closeMessageDatabase();
        api.Js8Api.appContext = null;
    }

    @Before
    public void startFromMainActivity() {
        // Also called before the activity is built, so leftovers from an earlier test class are
        // gone.
        resetProcessState();
        // The grid FN42ab and tx_submode 1 are the values later assertions compare. commit()
        // writes them synchronously before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("callsign", "MY1CALL").putString("grid", "FN42ab")
                .putInt("tx_submode", 1).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first service the activity started must be the engine service, and its intent is
        // reused to build the service.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JS8EngineService.class.getName(), start.getComponent().getClassName());
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"DECODE", "QUEUE_TX", "TX_STATE", "MESSAGE_RECEIVED", "SCHEDULE_HOP", "IDLE_TIMEOUT", "TIME_DRIFT", "AUDIO_DEVICE_LOST"}) {
            filter.addAction(A + action);
        }
        // The receiver is registered before the service is created, so it captures the broadcasts
        // from the first command on.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
        // Uses start id 1. Later commands use ids 2 or 3 on the same controller, so they all reach
        // this one service instance.
        controller = Robolectric.buildService(JS8EngineService.class, start).create().startCommand(0, 1);
        service = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans from the newest entry and returns null when the action was never broadcast, which
     * makes a caller's getStringExtra throw.
     */
    private Intent last(String action) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ((A + action).equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** The next intent the app started the service with that has this action (the screen sends others at start). */
    private Intent nextStarted(String action) {
        // Intents with other actions are consumed and dropped during the search. Returns null once
        // the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) if ((A + action).equals(i.getAction())) return i;
        return null;
    }

    private void command(Intent intent) {
        // withIntent replaces the controller's intent, then onStartCommand runs with start id 2.
        controller.withIntent(intent).startCommand(0, 2);
        idle();
    }

    @Test
    public void engineStateReachesTheMonitor() {
        assertNotNull(service.engine);
        // The monitor's status shows RUNNING after start, and STOPPED once the service is
        // destroyed.
        assertEquals(EngineState.RUNNING, ((MonitorState) activity.monitorViewModel.statusLive.getValue()).state);
        controller.destroy();
        idle();
        assertEquals(EngineState.STOPPED, ((MonitorState) activity.monitorViewModel.statusLive.getValue()).state);
    }

    @Test
    public void introLogoFadesOutASecondAfterTheStart() {
        assertNotNull(activity.findViewById(com.garnedor.example.R.id.intro_logo));
        // Two seconds of looper time cover the one-second fade.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(null, activity.findViewById(com.garnedor.example.R.id.intro_logo));
    }

    @Test
    public void directedMessageIsBroadcastStoredAndNotifiedAndItsTapOpensTheConversation() throws Exception {
        // Feeds a decode straight into the engine handler's callback.
        service.engine.handler.onDecoded(123430, -7, 0.2f, 1510f, "AB1CD: MY1CALL MSG HELLO THERE", 3, 0.5f, 0, 0);
        idle();
        assertEquals("AB1CD: MY1CALL MSG HELLO THERE", last("DECODE").getStringExtra("text"));
        assertFalse(activity.js8ActivityViewModel.activityStore.bandActivity.isEmpty());
        assertTrue(activity.js8ActivityViewModel.activityStore.callActivity.containsKey("AB1CD"));
        // Up to 50 rounds of 50 ms, about 2.5 s, give work done off the main looper time to
        // broadcast MESSAGE_RECEIVED.
        for (int i = 0; i < 50 && last("MESSAGE_RECEIVED") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The broadcast text holds only the part after MSG.
        assertEquals("HELLO THERE", last("MESSAGE_RECEIVED").getStringExtra("message_text"));
        // Reads the messages table directly, and try-with-resources closes the cursor.
        try (android.database.Cursor rows = com.garnedor.example.data.MessageDatabase.getDatabase(app).getOpenHelper()
                .getReadableDatabase().query("SELECT text, conversationId FROM messages")) {
            assertTrue(rows.moveToFirst());
            assertEquals("HELLO THERE", rows.getString(0));
            assertEquals("AB1CD", rows.getString(1));
        }
        // INBOX opens the inbox screen, whose row names the sender of a message heard directly.
        NavHostFragment main = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        main.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.btn_toggle_inbox).performClick();
        idle();
        com.garnedor.example.js8ui.Js8InboxList inbox = main.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.inbox_list);
        // The inbox list fills asynchronously, so it is polled the same way.
        for (int i = 0; i < 50 && inbox.rows.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("AB1CD", ((app.ui3.ChatItem) inbox.rows.get(0)).from);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        android.app.Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Message from AB1CD", notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        // A second activity is built from the notification's saved intent, as a tap on the
        // notification would launch it. It must open the conversation destination for AB1CD.
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        idle();
        androidx.navigation.fragment.NavHostFragment host = (androidx.navigation.fragment.NavHostFragment) tapped.getSupportFragmentManager()
                .findFragmentById(com.garnedor.example.R.id.nav_host_fragment);
        assertEquals(com.garnedor.example.R.id.navigation_conversation, host.getNavController().getCurrentDestination().getId());
        assertEquals("AB1CD", ((com.garnedor.example.ui.ConversationFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).callsign);
    }

    @Test
    public void queuedMessageGoesToTheEngineWithTheSettings() {
        // Queueing followed by processTxQueue makes the activity start the service with a TRANSMIT
        // intent, which nextStarted picks out.
        activity.transmitViewModel.queueMessage("HELLO WORLD", null, 0, false);
        MainActivity.processTxQueue(activity);
        command(nextStarted("TRANSMIT"));
        // The transmit work runs on txHandler's own looper, so that looper is idled as well as the
        // main one.
        shadowOf(service.txHandler.getLooper()).idle();
        idle();
        assertEquals("HELLO WORLD", service.engine.txMessage);
        assertEquals("MY1CALL", service.engine.txCallsign);
        // The engine gets the grid cut to four characters: FN42 from the stored FN42ab.
        assertEquals("FN42", service.engine.txGrid);
        assertEquals(1, service.engine.txSubmode);
        assertEquals(TxState.TRANSMITTING, activity.transmitViewModel.stateData.getValue());
        // HALT_TX goes through the same command path, and afterwards the engine must no longer be
        // transmitting.
        command(new Intent(app, JS8EngineService.class).setAction(A + "HALT_TX"));
        shadowOf(service.txHandler.getLooper()).idle();
        assertFalse(service.engine.isTransmitting());
    }

    @Test
    public void tuneTogglesThePtt() {
        command(new Intent(app, JS8EngineService.class).setAction(A + "TUNE").putExtra("tune_on", true));
        assertTrue(service.pttKeyed);
        // Without tune_on the command turns the PTT off.
        command(new Intent(app, JS8EngineService.class).setAction(A + "TUNE"));
        assertFalse(service.pttKeyed);
    }

    @Test
    public void heartbeatIsAnsweredWhenAutoReplyIsOn() throws Exception {
        // With auto-reply on and the confirmation prompt off, the reply goes straight to the
        // queue.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoreply_enabled", true)
                .putBoolean("js8cfg_autoreply_confirmation", false).commit();
        service.engine.handler.onDecoded(123445, -12, 0.1f, 700f, "KD2XYZ: @HB HEARTBEAT FN31", 3, 0.5f, 0, 0);
        for (int i = 0; i < 50 && last("QUEUE_TX") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The -12 passed to onDecoded comes back as the reported SNR.
        assertEquals("MY1CALL: KD2XYZ HEARTBEAT SNR -12", last("QUEUE_TX").getStringExtra("queue_tx_text"));
    }

    @Test
    public void aHeartbeatAckNamesTheLatestStoredMessageAndHowManyMore() throws Exception {
        decode("AB1CD: MY1CALL MSG FIRST", 900f);
        decode("AB1CD: MY1CALL MSG SECOND", 1300f);
        // Both messages must have been received before the heartbeat arrives, counted from the
        // MESSAGE_RECEIVED broadcasts in sent.
        for (int i = 0; i < 50 && sent.stream().filter(x -> (A + "MESSAGE_RECEIVED").equals(x.getAction())).count() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoreply_enabled", true)
                .putBoolean("js8cfg_autoreply_confirmation", false).commit();
        decode("AB1CD: @HB HEARTBEAT FN31", 700f);
        for (int i = 0; i < 50 && queued().stream().noneMatch(t -> t.contains("HEARTBEAT SNR")); i++) {
            Thread.sleep(50);
            idle();
        }
        String ack = queued().stream().filter(t -> t.contains("HEARTBEAT SNR")).findFirst().get();
        // The ack must name a message id followed by a count after a plus sign.
        assertTrue(ack, ack.matches("MY1CALL: AB1CD HEARTBEAT SNR -12 MSG ID \\d+ \\+\\d+"));
    }

    @Test
    public void aRelayToMeIsPassedOnWhole() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("relay_enabled", true).commit();
        // The queued relay text must end at HELLO, so the decode's trailing character is not at
        // its end.
        decode("KD2XYZ: MY1CALL> W1AW HELLO \u2662", 900f);
        assertTrue(queued().toString(), queued().stream().anyMatch(t -> t.endsWith(">W1AW HELLO")));
    }

    private List<String> queued() {
        List<String> texts = new ArrayList<>();
        for (Intent intent : sent) {
            if ((A + "QUEUE_TX").equals(intent.getAction())) {
                texts.add(intent.getStringExtra("queue_tx_text"));
            }
        }
        return texts;
    }

    private void decode(String text, float freq) {
        service.engine.handler.onDecoded(123500, -12, 0.1f, freq, text, 3, 0.5f, 0, 0);
        idle();
    }

    @Test
    public void queriesToMeAreAnsweredWhileAutoReplyIsOnToSendersTheListsLetThrough() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("js8cfg_autoreply_confirmation", false)
                .putString("my_info", "IC-705 EFHW").putString("my_status", "QRV").putString("js8cfg_auto_blacklist", "N0BAD").commit();
        // With auto-reply still off, the query gets no answer.
        decode("AB1CD: MY1CALL SNR?", 900f);
        assertTrue(queued().isEmpty());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoreply_enabled", true).commit();
        // The CQ from W1AW makes it a heard station, which the HEARING answer later lists.
        decode("W1AW: @ALLCALL CQ CQ FN31", 1200f);
        Thread.sleep(5);
        for (String query : new String[]{"SNR?", "GRID?", "INFO?", "STATUS?", "HEARING?"}) {
            decode("KD2XYZ: MY1CALL " + query, 900f);
        }
        // N0BAD is on the auto blacklist, so its query is dropped.
        decode("N0BAD: MY1CALL GRID?", 1600f);
        // Once a whitelist exists, K9XX is not on it and gets no answer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("js8cfg_auto_whitelist", "AB1CD").commit();
        decode("K9XX: MY1CALL GRID?", 900f);
        List<String> answers = queued();
        // Five answers, all to KD2XYZ. Four are matched exactly and the HEARING one by its start;
        // the GRID answer carries the full stored grid FN42ab.
        assertEquals(5, answers.size());
        assertEquals(java.util.Arrays.asList("KD2XYZ SNR -12", "KD2XYZ GRID FN42ab", "KD2XYZ INFO IC-705 EFHW", "KD2XYZ STATUS QRV"), answers.subList(0, 4));
        assertTrue(answers.get(4), answers.get(4).startsWith("KD2XYZ HEARING KD2XYZ W1AW"));
    }

    @Test
    public void anAutoReplyWaitsForTheOperatorsYes() {
        // The confirmation preference is left unset here, so the reply waits on a prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoreply_enabled", true).commit();
        decode("KD2XYZ: MY1CALL SNR?", 900f);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().endsWith("KD2XYZ SNR -12"));
        // A second query while the first prompt is open raises a second dialog and queues nothing
        // yet.
        decode("AB1CD: MY1CALL GRID?", 1300f);
        assertTrue(queued().isEmpty());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The newer dialog, AB1CD's, has just been declined, and the first is accepted now. Each
        // answer reaches the service as its own AUTOREPLY_CONFIRM_ANSWER intent, and only KD2XYZ's
        // reply is queued.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        command(nextStarted("AUTOREPLY_CONFIRM_ANSWER"));
        command(nextStarted("AUTOREPLY_CONFIRM_ANSWER"));
        assertEquals(java.util.Collections.singletonList("KD2XYZ SNR -12"), queued());
    }

    @Test
    public void idleTimeoutStopsAutoReply() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoreply_enabled", true).commit();
        // Last activity is set 61 minutes back. 61 s of looper time lets the idle check run and
        // find it overdue.
        JS8EngineService.lastActivityMs = System.currentTimeMillis() - 61 * 60000L;
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertNotNull(last("IDLE_TIMEOUT"));
        // The timeout also turns auto-reply off in preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("autoreply_enabled", true));
    }

    @Test
    public void sendHeartbeatQueuesIt() {
        command(new Intent(app, JS8EngineService.class).setAction(A + "SEND_HB"));
        // The heartbeat carries the four-character grid.
        assertEquals("@HB HEARTBEAT FN42", last("QUEUE_TX").getStringExtra("queue_tx_text"));
    }

    @Test
    public void heartbeatAndCqTimersQueueTheirMessages() {
        // With interval settings of 1, 61 s of looper time is enough for both timers to queue a
        // message.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("heartbeat_interval", "1")
                .putString("js8cfg_cq_interval", "1").commit();
        FragmentRegistry.cqTimerOn = true;
        // No station screen on display to compose the CQ: the service queues it itself.
        FragmentRegistry.cqBlocker = null;
        command(new Intent(app, JS8EngineService.class).setAction(A + "HB_TIMER").putExtra("hb_timer_on", true));
        command(new Intent(app, JS8EngineService.class).setAction(A + "CQ_TIMER").putExtra("hb_timer_on", true));
        List<String> queued = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        for (Intent intent : sent) {
            if ((A + "QUEUE_TX").equals(intent.getAction())) {
                queued.add(intent.getStringExtra("queue_tx_text"));
            }
        }
        // The static flags are cleared before the assertions, so a failing assertion does not
        // leave the timers on for later tests.
        FragmentRegistry.cqTimerOn = NavHelper.hbTimerActive = false;
        assertTrue(queued.contains("@HB HEARTBEAT FN42"));
        assertTrue(queued.contains("CQ CQ CQ FN42"));
    }

    @Test
    public void acceptedBandHopTunesTheRig() {
        // Sets the static pending hop and broadcasts SCHEDULE_HOP. Accepting the activity's prompt
        // sends SCHEDULE_HOP_ANSWER, which must set dialHz and clear the pending hop to 0.
        JS8EngineService.scheduledHopHz = 14078000L;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(A + "SCHEDULE_HOP").putExtra("frequency_hz", 14078000L));
        idle();
        activity.pendingPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        command(nextStarted("SCHEDULE_HOP_ANSWER"));
        assertEquals(14078000L, service.dialHz);
        assertEquals(0L, JS8EngineService.scheduledHopHz);
    }

    @Test
    public void unpluggedAudioInputStopsTheEngineAndTheService() {
        AudioDeviceInfo input = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build();
        // The USB input is made the selected device, so its removal concerns the engine's input.
        service.selectedAudioDeviceId = input.getId();
        shadowOf(app.getSystemService(AudioManager.class)).addInputDevice(input, false);
        // Removal with notification fires the device callback. The engine must then be dropped,
        // AUDIO_DEVICE_LOST broadcast and the service stopped by itself.
        shadowOf(app.getSystemService(AudioManager.class)).removeInputDevice(input, true);
        idle();
        assertEquals(null, service.engine);
        assertNotNull(last("AUDIO_DEVICE_LOST"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void timeDriftIsApplied() {
        command(new Intent(app, JS8EngineService.class).setAction(A + "SET_TIME_DRIFT").putExtra("time_drift_ms", 350L));
        // The drift is stored on the service and echoed back in a TIME_DRIFT broadcast.
        assertEquals(350L, service.timeDriftMs);
        assertEquals(350L, last("TIME_DRIFT").getLongExtra("time_drift_ms", 0L));
    }

    /** The texts the app handed the service to transmit. */
    private final List<String> transmits = new ArrayList<>();

    /** Hands each intent the app started the service with to the service and runs the transmit thread, until all is quiet. */
    private void relay() {
        // At most 100 rounds bound the loop in case intents keep coming.
        for (int i = 0; i < 100; i++) {
            idle();
            shadowOf(service.txHandler.getLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null) {
                if ((A + "TRANSMIT").equals(next.getAction())) {
                    transmits.add(next.getStringExtra("tx_text"));
                }
                // Each started intent, TRANSMIT or not, is handed to the service with start id 3.
                controller.withIntent(next).startCommand(0, 3);
            } else if (service.txActive) {
                // With nothing pending but a transmission still active, one second of looper time
                // lets it progress before the next round.
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            } else {
                return;
            }
        }
    }

    private void pickFromCqMenu(Js8MainFragment fragment, int id) {
        // Long-pressing CQ opens its popup. The chosen item is invoked directly, then relay()
        // delivers whatever it started.
        fragment.requireView().findViewById(R.id.button_cq).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        relay();
    }

    @Test
    public void theCqTimerSendsACqAtEachPeriodAndAfterItTheTypingBoxTakesTextAndSends() {
        // Clears the static flag before the menu picks below.
        FragmentRegistry.cqTimerOn = false;
        Js8MainFragment fragment = (Js8MainFragment)
                ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                        .getChildFragmentManager().getPrimaryNavigationFragment();
        // Repeat every minute, then CQ Timer on.
        pickFromCqMenu(fragment, 101);
        pickFromCqMenu(fragment, 1);
        // Two minutes of looper time, each followed by relay(), produce two CQ transmissions.
        for (int period = 0; period < 2; period++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
            relay();
        }
        pickFromCqMenu(fragment, 1);
        assertEquals(Arrays.asList("CQ CQ CQ FN42", "CQ CQ CQ FN42"), transmits);
        // Text set through the registry's controller and sent with the send button must come out
        // as the last transmission.
        FragmentRegistry.controller.setTypingText("HELLO");
        fragment.requireView().findViewById(R.id.button_send).performClick();
        relay();
        assertEquals("HELLO", transmits.get(transmits.size() - 1));
    }

    private int heartbeatsQueued() {
        int count = 0;
        for (Intent intent : sent) {
            if ((A + "QUEUE_TX").equals(intent.getAction()) && "@HB HEARTBEAT FN42".equals(intent.getStringExtra("queue_tx_text"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theIdleTimeoutStopsTheHeartbeatTimerUntilOkBringsItBackOnce() {
        // The heartbeat interval is 2. After the timeout, five minutes pass with no heartbeat,
        // which shows that the timer stopped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("heartbeat_interval", "2").commit();
        FragmentRegistry.heartbeatTimerOn = true;
        JS8EngineService.idleTimeoutMinutes = 0L;
        command(new Intent(app, JS8EngineService.class).setAction(A + "HB_TIMER").putExtra("hb_timer_on", true));
        JS8EngineService.lastActivityMs = System.currentTimeMillis() - 61 * 60000L;
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertNotNull(last("IDLE_TIMEOUT"));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        assertEquals(0, heartbeatsQueued());

        // OK on the idle prompt sends IDLE_OK to the service, and the next 121 s must yield
        // exactly one heartbeat.
        activity.pendingPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        command(nextStarted("IDLE_OK"));
        shadowOf(Looper.getMainLooper()).idleFor(121, TimeUnit.SECONDS);
        // Cleared before the assertion, for the same reason as in the timer test above.
        FragmentRegistry.heartbeatTimerOn = NavHelper.hbTimerActive = false;
        assertEquals(1, heartbeatsQueued());
    }

    @Test
    public void hopNowInTheScheduleEditorTunesToItsFrequency() {
        View screen = activity.getWindow().getDecorView();
        activity.findViewById(R.id.button_menu).performClick();
        idle();
        findByText(screen, "Station\u2026").performClick();
        idle();
        // Clicks the label itself if it has a listener, otherwise its parent row.
        View frequencies = findByText(screen, "Frequencies");
        (frequencies.hasOnClickListeners() ? frequencies : (View) frequencies.getParent()).performClick();
        idle();
        ViewGroup schedule = (ViewGroup) findByText(screen, "Frequency Schedule").getParent();
        schedule.getChildAt(schedule.getChildCount() - 1).performClick(); // its Add
        idle();
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) firstEditText(editor)).setText("7.078");
        // The typed 7.078 arrives as 7.078 × 1,000,000 = 7,078,000 Hz.
        findByText(editor, "Hop now").performClick();
        command(nextStarted("SCHEDULE_HOP_NOW"));
        assertEquals(7078000L, service.dialHz);
    }

    @Test
    public void aScheduleLineWithOnlyAFrequencyLeavesTheScheduleTickRunning() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("js8cfg_auto_switch_bands", true).putString("js8cfg_schedule", "7078000").commit();
        // A schedule line holding only a frequency must not trigger a hop within 16 s.
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        assertEquals(null, last("SCHEDULE_HOP"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("js8cfg_schedule", "").commit();
        // After the schedule is cleared, 15 more seconds must bring the empty value into
        // lastSchedule, which shows the tick still runs.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals("", service.lastSchedule);
    }

    @Test
    public void aLogLineGoesToANewAllTxtWhenTheSavedOneWasDeleted() {
        // Points the saved ALL.TXT at a file in a directory the test never creates.
        String deleted = android.net.Uri.fromFile(new java.io.File(app.getCacheDir(), "gone/ALL.TXT")).toString();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ALL.TXT", deleted).commit();
        service.logWriter.append("2026-12-17 12:00:00  JS8\n");
        String saved = PreferenceManager.getDefaultSharedPreferences(app).getString("ALL.TXT", null);
        // After the append, the saved location must be a content URI, meaning a new file was
        // created.
        assertTrue(saved, saved.startsWith("content://"));
    }

    private static View firstEditText(View view) {
        // Depth-first search that returns the first EditText in child order, or null if there is
        // none.
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
