/*
 * Robolectric tests that drive the app's rig control end to end. Each test writes rig settings to
 * the default preferences, builds MainActivity, takes the JS8EngineService start intent the
 * activity issued, and then sends the service the same action intents the screen would send.
 * Results are read from the service's public fields, from the RIG_STATUS and ERROR local
 * broadcasts gathered into lists, and from the dialogs the screen shows. Rig work runs off the
 * main thread, so await polls in real time while it idles the service's tx looper and the main
 * looper. The stop method destroys the service and the activity and clears process-wide statics,
 * so no state passes from one test to the next.
 */
package com.garnedor.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.garnedor.core.JS8Engine;
import com.garnedor.core.QmxDirectSerial;
import com.garnedor.example.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ui3.SettingsApplier;
import model.MonitorState;

/** Rig control from the service MainActivity starts: connect, errors, dial, PTT and the audio device. */
@RunWith(RobolectricTestRunner.class)
public class RigControlTest {
    /**
     * Prefix for the service's action strings. The USB permission test removes "ACTION_" from it
     * to build its broadcast action.
     */
    private static final String A = "com.garnedor.example.ACTION_";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Every RIG_STATUS broadcast since start registered its receiver, oldest first. lastStatus
     * reads the newest entry.
     */
    private final List<Intent> sent = new ArrayList<>();
    private MainActivity activity;
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    /**
     * Stays null until start reaches the service. Stop checks this field before tearing anything
     * down.
     */
    private ServiceController<JS8EngineService> controller;
    private JS8EngineService service;

    /** The app and service end with the test: their receivers stay in the process-wide LocalBroadcastManager otherwise. */
    @After
    public void stop() {
        // Start assigns screen before controller, so screen is never null when controller is set.
        if (controller != null) {
            controller.destroy();
            screen.pause().stop().destroy();
        }
        resetProcessState();
    }

    /**
     * Clears three statics that outlive any single service or activity. Runs at the start of each
     * test and again in stop.
     */
    public void resetProcessState() {
        com.garnedor.example.ProcessState.closeMessageDatabase();
        api.Js8Api.appContext = null;
        JS8EngineService.pendingRigError = null;
    }

    /** Starts the app with these rig settings; the service is the one MainActivity starts. */
    private void start(String rigType, String model, String port) throws Exception {
        // Clears statics in case an earlier test failed before its stop could run.
        resetProcessState();
        // LocalBroadcastManager is process-wide: screens other tests left open would take the rig error.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // commit writes synchronously, so the activity and the service see these values when they
        // are created.
        prefs.edit().putString("callsign", "MY1CALL").putString("grid", "FN42").putString("rig_type", rigType)
                .putString("rig_hamlib_model", model).putString("rig_hamlib_usb_port", port).commit();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        // Registered after the activity exists but before the service is created. Status
        // broadcasts from the service's create and first start command are therefore captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(A + "RIG_STATUS"));
        // Robolectric records the startService call but does not run the service. The controller
        // creates the service and delivers the recorded intent, using start id 1.
        controller = Robolectric.buildService(JS8EngineService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        service = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the rig tasks' threads and the handlers run (25 ms at a time) until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds. Each round gives background threads 10 ms of real time, then runs the
        // tx looper and moves the main looper 25 ms. That is about 2 s of wall time and 5 s of
        // looper time in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(service.txHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
        // Asserts once more so that a condition never met fails the test instead of falling
        // through.
        assertTrue(condition.getAsBoolean());
    }

    /** Hands the service the intent the screen last started it with. */
    private Intent deliverLastStarted() {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent last = started.get(started.size() - 1);
        // Uses the list size as the start id, so each delivered intent gets a new id.
        controller.withIntent(last).startCommand(0, started.size());
        idle();
        return last;
    }

    private void command(String action, String key, long value) {
        // Actions that take no extra are sent with an empty key and 0.
        controller.withIntent(new Intent(app, JS8EngineService.class).setAction(A + action).putExtra(key, value)).startCommand(0, 2);
        idle();
    }

    /**
     * Depth-first walk of the view tree. Buttons and edit texts are TextViews too, so their labels
     * are collected as well.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the first exact text match in depth-first order, or null. A caller that clicks the
     * result fails on null.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent lastStatus() {
        // An empty Intent lets callers read defaults (false, or null strings) before any status
        // has arrived.
        return sent.isEmpty() ? new Intent() : sent.get(sent.size() - 1);
    }

    @Test
    public void hamlibRigConnectsTunesAndIsReadBack() throws Exception {
        start("hamlib_usb", "1", "android-usb:1002:0");
        await(() -> service.isRigConnected());
        assertEquals("android-usb:1002:0", service.hamlib.path);
        assertTrue(lastStatus().getBooleanExtra("rig_connected", false));

        command("SET_FREQUENCY", "frequency_hz", 14078000L);
        // Moves main-looper time 300 ms ahead, so main-thread work the command posted with a delay
        // runs before the frequency is polled.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        await(() -> service.hamlib.frequency == 14078000L);

        // The operator turns the dial: the next poll brings it to the service.
        service.hamlib.frequency = 7078000L;
        // No command is sent here. The new dial value has to reach dialHz and the view model
        // through polling alone.
        await(() -> service.dialHz == 7078000L);
        assertEquals(7078000L, (long) activity.monitorViewModel.frequency.getValue());
        assertTrue(activity.monitorViewModel.rigConnected.getValue());
        service.hamlib.frequency = 3578000L;
        // Checks the explicit read action as well as the periodic poll.
        command("READ_RIG", "", 0L);
        await(() -> service.dialHz == 3578000L);
    }

    @Test
    public void failedOpenShowsTheRigControlErrorAndRetryReconnects() throws Exception {
        // Model "0" fails to open; the dialog text below names it as an unknown rig model.
        start("hamlib_usb", "0", "android-usb:1002:0");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("Rig Control Error"));
        assertTrue(texts.contains("Failed to open Hamlib rig: unknown rig model 0"));
        assertTrue(texts.contains("Configurations..."));
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The details text starts hidden. Clicking "Show Details..." makes it visible and changes
        // that label to "Hide Details...".
        TextView details = withText(dialog.getWindow().getDecorView(), "Failed to open Hamlib rig: unknown rig model 0");
        assertEquals(View.GONE, details.getVisibility());
        withText(dialog.getWindow().getDecorView(), "Show Details...").performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Hide Details..."));
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(service.isRigConnected());

        // Retry can only connect if it reads the preference again, because the model is now "1".
        prefs.edit().putString("rig_hamlib_model", "1").commit();
        // Retry makes the screen start the service with RIG_RETRY; the test then delivers that
        // intent by hand.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(A + "RIG_RETRY", deliverLastStarted().getAction());
        await(() -> service.isRigConnected());
    }

    @Test
    public void cancelOnTheRigControlErrorStopsTheServiceAndTheApp() throws Exception {
        start("hamlib_usb", "0", "android-usb:1002:0");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel has to both stop the service and finish the activity.
        assertEquals(JS8EngineService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testCatReportsWhetherTheRigConnects() throws Exception {
        start("hamlib_usb", "0", "android-usb:1002:0");
        command("TEST_CAT", "", 0L);
        // A plain loop with steps of 250 ms real and looper time, up to 7.5 s, until the TEST_CAT
        // answer carries a status text.
        for (int i = 0; i < 30 && lastStatus().getStringExtra("status_text") == null; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        }
        assertEquals("Rig did not connect", lastStatus().getStringExtra("status_text"));

        prefs.edit().putString("rig_hamlib_model", "1").commit();
        command("TEST_CAT", "", 0L);
        // Requiring status_kind "cat" separates the answer to TEST_CAT from other RIG_STATUS
        // broadcasts.
        await(() -> "cat".equals(lastStatus().getStringExtra("status_kind")) && lastStatus().getBooleanExtra("rig_connected", false));
        assertEquals("Rig connected", lastStatus().getStringExtra("status_text"));
        assertNotNull(service.engine);
    }

    @Test
    public void catPttIsKeyedAroundATransmission() throws Exception {
        // Set before start, so the service reads the CAT PTT method when it is created.
        prefs.edit().putString("js8cfg_ptt_method", "cat").commit();
        start("hamlib_usb", "1", "android-usb:1002:0");
        await(() -> service.isRigConnected());
        activity.transmitViewModel.queueMessage("HELLO WORLD", null, 0, false);
        MainActivity.processTxQueue(activity);
        Intent transmit;
        // Drains recorded start intents until it reaches TRANSMIT. If none is recorded,
        // getNextStartedService yields null and the loop throws.
        do transmit = shadowOf(app).getNextStartedService(); while (!(A + "TRANSMIT").equals(transmit.getAction()));
        controller.withIntent(transmit).startCommand(0, 2);
        // PTT must be keyed while audio is going out, and both must be released once the message
        // ends.
        await(() -> service.hamlib.ptt && service.engine.isTransmittingAudio());
        await(() -> !service.hamlib.ptt && !service.engine.isTransmittingAudio());
    }

    @Test
    public void rtsPttDrivesTheSerialLine() throws Exception {
        prefs.edit().putString("js8cfg_ptt_method", "rts").commit();
        start("rts_ptt", "0", "android-bt:00:11:22:33:44:55:1");
        await(() -> service.isRigConnected());
        // The bridge gets the address part of the port string, without the trailing ":1".
        assertEquals("00:11:22:33:44:55", service.bluetoothSerialBridge.address);
        // The main screen's TUNE button keys and releases the rig.
        View tune = activity.findViewById(com.garnedor.example.R.id.toggle_tune);
        // Each click makes the screen start the service; the intent is delivered by hand, and RTS
        // then follows the tune state.
        tune.performClick();
        deliverLastStarted();
        assertTrue(service.bluetoothSerialBridge.rts);
        tune.performClick();
        deliverLastStarted();
        assertFalse(service.bluetoothSerialBridge.rts);
    }

    /** A USB serial radio plugged in (device id 0 here), which the app may use. */
    private void plugUsbRadio() {
        // Built with the platform's USB device builder and registered with permission already
        // granted (the final true).
        UsbDevice radio = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x7523, 0, 0, 0, "", "", "1",
                new UsbConfiguration[0], "", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(radio, true);
    }

    @Test
    public void qmxIsTunedAndKeyedByCatAndItsLostLinkShowsTheError() throws Exception {
        plugUsbRadio();
        start("qmx_serial", "0", "android-usb:0:0");
        await(() -> service.isRigConnected());
        QmxDirectSerial radio = service.qmxControl.serial;
        command("SET_FREQUENCY", "frequency_hz", 10130000L);
        await(() -> radio.frequencyHz == 10130000L);
        // No idling between this command and the assert, so the QMX must be keyed within
        // startCommand itself.
        controller.withIntent(new Intent(app, JS8EngineService.class).setAction(A + "TUNE").putExtra("tune_on", true)).startCommand(0, 2);
        assertTrue(radio.transmitting);

        // After the link drops, the test expects an error dialog, the rig shown as disconnected,
        // and "QMX CAT link lost" in the dialog.
        radio.unplug();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(service.isRigConnected());
        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.contains("QMX CAT link lost"));
    }

    @Test
    public void truSdxIsKeyedOverItsSerialPort() throws Exception {
        plugUsbRadio();
        start("trusdx_serial", "0", "android-usb:0:0");
        await(() -> service.isRigConnected());
        controller.withIntent(new Intent(app, JS8EngineService.class).setAction(A + "TUNE").putExtra("tune_on", true)).startCommand(0, 2);
        // An exact match, so the port's record must hold nothing but "TX;" after connect and tune.
        assertEquals("TX;", service.trusdxRig.port.written.toString());
    }

    @Test
    public void dtrOnASeparatePttPortKeysTheCatRig() throws Exception {
        plugUsbRadio();
        // PTT goes to USB port index 1 by DTR, while Hamlib stays on its own CAT port.
        prefs.edit().putString("js8cfg_ptt_method", "dtr").putString("js8cfg_ptt_port", "android-usb:0:1").commit();
        start("hamlib_usb", "1", "android-usb:1002:0");
        // The PTT bridge is awaited along with the connection, because it can be set after the rig
        // connects.
        await(() -> service.isRigConnected() && service.usbBridge != null);
        assertEquals(1, (int) service.usbBridge.portIndex);
        controller.withIntent(new Intent(app, JS8EngineService.class).setAction(A + "TUNE").putExtra("tune_on", true)).startCommand(0, 2);
        assertTrue(service.usbBridge.dtr);
        // Hamlib PTT stays off, so keying goes only through the DTR line.
        assertFalse(service.hamlib.ptt);
    }

    /** A small rigctld on loopback: answers "RPRT 0" to each command of one connection and keeps them; ends with it or after 20 s. */
    private List<String> rigctld(ServerSocket listener) {
        // A thread-safe list, because the server thread appends while the test thread calls
        // contains and indexOf.
        List<String> commands = new CopyOnWriteArrayList<>();
        Thread thread = new Thread(() -> {
            // The try closes the listener when the thread ends, so only one connection is ever
            // accepted.
            try (ServerSocket server = listener) {
                // An accept that waits 20 s throws SocketTimeoutException, an IOException, which
                // the catch below takes.
                server.setSoTimeout(20000);
                try (Socket peer = server.accept()) {
                    peer.setSoTimeout(20000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII));
                    // readLine returns null once the app closes its side, and the loop ends.
                    for (String line; (line = in.readLine()) != null; ) {
                        commands.add(line);
                        peer.getOutputStream().write("RPRT 0\n".getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (IOException ignored) {
                // the listener's time is up, or the app closed the connection
            }
        });
        // A daemon thread, so a server still waiting does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return commands;
    }

    @Test
    public void networkRigIsTunedFromTheFrequencyEntryAndKeyedByTuneOverRigctld() throws Exception {
        // Port 0 takes any free port, bound to loopback with a backlog of 1. getLocalPort gives
        // the number for the preferences.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        List<String> commands = rigctld(listener);
        prefs.edit().putString("rigctld_host", "127.0.0.1").putString("rigctld_port", String.valueOf(listener.getLocalPort()))
                .putString("js8cfg_ptt_method", "cat").commit();
        start("network", "0", "auto");
        await(() -> service.isRigConnected());

        // The band button's "Set a Custom Frequency..." entry.
        activity.findViewById(com.garnedor.example.R.id.toggle_band).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with item id 0, the custom frequency entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(0));
        idle();
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText mhz = findEditText(entry.getWindow().getDecorView());
        // Entered in MHz: 7.078 × 1,000,000 = 7,078,000 Hz, which the rigctld log must show as "F
        // 7078000".
        mhz.setText("7.078");
        entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(A + "SET_FREQUENCY", deliverLastStarted().getAction());
        await(() -> commands.contains("F 7078000"));

        View tune = activity.findViewById(com.garnedor.example.R.id.toggle_tune);
        tune.performClick();
        deliverLastStarted();
        await(() -> commands.contains("T 1"));
        tune.performClick();
        deliverLastStarted();
        // indexOf returns -1 for a missing line and finds the first match. The condition holds
        // only after a "T 0" that comes after the first "T 1".
        await(() -> commands.indexOf("T 0") > commands.indexOf("T 1"));
    }

    @Test
    public void networkRigWithNoRigctldListeningShowsTheRigControlError() throws Exception {
        // Binding and then closing gives a loopback port number with no listener on it.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        prefs.edit().putString("rigctld_host", "127.0.0.1").putString("rigctld_port", String.valueOf(closed.getLocalPort())).commit();
        start("network", "0", "auto");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.contains("Rig Control Error"));
        // The message must contain host:port and ": " followed by a system reason; the collected
        // texts become the failure message.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Hamlib could not open the rig at 127.0.0.1:" + closed.getLocalPort() + ": ")));
        assertFalse(service.isRigConnected());
    }

    /**
     * Returns the first EditText in depth-first order, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pttThatCannotBeKeyedFailsTheTransmission() throws Exception {
        prefs.edit().putString("js8cfg_ptt_method", "rts").commit();
        start("rts_ptt", "0", "android-bt:00:11:22:33:44:55:1");
        await(() -> service.isRigConnected());
        List<String> errors = errors();
        // With the bridge closed, keying fails. The error broadcast must arrive within the TUNE
        // command and an idle, and pttConfirmed must stay false.
        service.bluetoothSerialBridge.close();
        controller.withIntent(new Intent(app, JS8EngineService.class).setAction(A + "TUNE").putExtra("tune_on", true)).startCommand(0, 2);
        idle();
        assertTrue(errors.contains("Failed to enable PTT"));
        assertFalse(service.pttConfirmed);
    }

    /** The service's ACTION_ERROR messages from now on. */
    private List<String> errors() {
        List<String> errors = new ArrayList<>();
        // Registered on the manager that start created. Broadcasts sent before this call are not
        // collected.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("error_message"));
            }
        }, new IntentFilter(A + "ERROR"));
        return errors;
    }

    @Test
    public void automaticPortWithoutAUsbSerialDeviceIsReported() throws Exception {
        // With "auto" as the port and no USB device registered, there is no serial port to open.
        start("hamlib_usb", "1", "auto");
        List<String> errors = errors();
        // The first attempt ran during start, before the receiver existed; the retry makes the
        // error observable.
        command("RIG_RETRY", "", 0L);
        await(() -> errors.contains("Failed to open USB serial port for Hamlib control."));
        assertFalse(service.isRigConnected());
    }

    @Test
    public void deniedUsbPermissionFailsTheQmxConnection() throws Exception {
        UsbDevice radio = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x7523, 0, 0, 0, "", "", "1",
                new UsbConfiguration[0], "", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        // The device is registered without permission (false), so the QMX connection has to ask
        // for it.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(radio, false);
        start("qmx_serial", "0", "android-usb:0:0");
        List<String> errors = errors();
        // A denial sent as a real app broadcast, made explicit to the app's package, not through
        // LocalBroadcastManager.
        app.sendBroadcast(new Intent(A.replace("ACTION_", "") + "USB_PERMISSION_0").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        idle();
        assertTrue(errors.contains("USB permission denied for QMX CAT control."));
        assertFalse(service.isRigConnected());
    }

    @Test
    public void aRigThatCannotBeTunedIsReportedOnce() throws Exception {
        start("hamlib_usb", "1", "android-usb:1002:0");
        await(() -> service.isRigConnected());
        List<String> errors = errors();
        // With Hamlib closed, every tune fails. Two attempts check that only one error is
        // broadcast.
        service.hamlib.close();
        command("SET_FREQUENCY", "frequency_hz", 7078000L);
        await(() -> errors.size() == 1);
        command("SET_FREQUENCY", "frequency_hz", 14078000L);
        // The tx looper and the main looper run fully instead of polling, since the check is that
        // no second error arrives.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        shadowOf(service.txHandler.getLooper()).idle();
        idle();
        assertEquals(java.util.Collections.singletonList("Rig control communication failed"), errors);
    }

    @Test
    public void rigTypeChosenInTheSettingsIsConnected() throws Exception {
        // Rig type "none", so no rig connects at start.
        start("none", "0", "auto");
        SharedPreferences.Editor editor = prefs.edit();
        // Applies the rig type through the settings code path and commits it. One second of
        // main-looper time then lets the app react.
        SettingsApplier.rigControlSetting.invoke(editor, "btech_uvpro", app);
        editor.commit();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        await(() -> service.isRigConnected());
        assertTrue(service.uvPro.connected);
        assertTrue(lastStatus().getBooleanExtra("rig_connected", false));
    }

    @Test
    public void switchingTheAudioDeviceRestartsTheEngineOnIt() throws Exception {
        // The line input is registered before start, so the service can find its id.
        AudioDeviceInfo line = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_LINE_ANALOG).build();
        shadowOf(app.getSystemService(AudioManager.class)).addInputDevice(line, false);
        start("none", "0", "auto");
        JS8Engine before = service.engine;
        controller.withIntent(new Intent(app, JS8EngineService.class).setAction(A + "SWITCH_AUDIO_DEVICE").putExtra("audio_device_id", line.getId())).startCommand(0, 2);
        idle();
        // Switching the device must create a new engine instance and record the new capture device
        // id.
        assertNotSame(before, service.engine);
        assertEquals(line.getId(), service.captureDeviceId);
        // The monitor status shows the device by its display label, "Line Input".
        assertEquals("Line Input", ((MonitorState) activity.monitorViewModel.status.getValue()).device);
    }
}
