/*
 * Tests the station settings editor and the quick settings sheet by driving a Robolectric activity
 * the way a user would. open reaches the editor through MENU and its Station… entry, and
 * openQuickSheet reaches the sheet through the VIEW popup. Both store the activity that leave and
 * answer use later, so one of them must run first. Helpers find views by their exact text, type
 * into the first field of the latest dialog and press its positive button. Edits reach the default
 * shared preferences only when leave applies them, so each test that reads a saved value calls it
 * first.
 */
package com.garnedor.example.js8ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Js8SettingsFragmentTest {
    private MainActivity activity;

    /** The main screen's MENU, then Station…: the editor at its destination. */
    private Js8SettingsFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Each idle runs the main looper's queued work, so the navigation started by a click has
        // finished before the next lookup.
        idle();
        activity.findViewById(R.id.button_menu).performClick();
        idle();
        find(host.getChildFragmentManager().getPrimaryNavigationFragment().requireView(), "Station\u2026").performClick();
        idle();
        // Once the menu entry's navigation has run, the settings destination is the nav host's
        // primary fragment.
        return (Js8SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first TextView, buttons included, whose whole text
     * equals the given text, or null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first EditText found depth first, or null.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or the row it labels. */
    private static void click(Js8SettingsFragment fragment, String text) {
        // A label with no click listener of its own stands for its row, so its direct parent takes
        // the click instead.
        View view = find(fragment.requireView(), text);
        assertNotNull(text, view);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        // Returns the dialog shown most recently, cast to the androidx AlertDialog that the
        // editor's dialogs are expected to be.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText type(String text) {
        // Types into the first text field of the latest dialog. The idle lets checks run before
        // the caller reads the button or error state, and the field is returned so error can find
        // its layout.
        EditText field = edit(dialog().getWindow().getDecorView());
        field.setText(text);
        idle();
        return field;
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static CharSequence error(EditText field) {
        // Walks up from the field until it reaches the TextInputLayout that holds it, whose error
        // text the dialogs set for invalid input.
        View parent = (View) field.getParent();
        while (!(parent instanceof TextInputLayout)) parent = (View) parent.getParent();
        return ((TextInputLayout) parent).getError();
    }

    /** What leaving the editor does (onPause): its edits go to the preferences. */
    private SharedPreferences leave(Js8SettingsFragment fragment) {
        fragment.applyChangedSettings();
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void editsATextNumberChoiceAndCheckSettingOnItsPagesAndSavesThem() {
        Js8SettingsFragment fragment = open();
        click(fragment, "My Callsign:");
        // The callsign is typed in lower case and expected back in upper case.
        type("k1abc");
        ok();
        click(fragment, "Heartbeat interval:");
        type("10");
        ok();
        ((CheckBox) find(fragment.requireView(), "Receiver (RX) off at startup")).performClick();
        click(fragment, "Layout");
        click(fragment, "Sideways layout:");
        // Picks the second entry of the sideways layout choices, saved below as swipe.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        SharedPreferences prefs = leave(fragment);
        assertEquals("K1ABC", prefs.getString("callsign", null));
        assertEquals("10", prefs.getString("heartbeat_interval", null));
        assertTrue(prefs.getBoolean("js8cfg_monitor_off", false));
        assertEquals("swipe", prefs.getString("landscape_layout", null));
    }

    /** The labels the latest list dialog offers. */
    private static java.util.List<String> offered() {
        // Collects the labels of the latest dialog's list adapter in order, calling toString on
        // each item.
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < dialog().getListView().getAdapter().getCount(); i++) {
            labels.add(dialog().getListView().getAdapter().getItem(i).toString());
        }
        return labels;
    }

    @Test
    public void theInputChannelOffersWhatTheInputDeviceTakesAndSavesThePick() {
        // A two-channel value saved beforehand shows that the list is rebuilt from the input
        // device, not from the saved value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("js8cfg_input_channel", "Left").commit();
        Js8SettingsFragment fragment = open();
        click(fragment, "Audio");
        click(fragment, "Input channel:");
        // no input device is known to have two channels: the default input takes mono only
        assertEquals(java.util.Collections.singletonList("Mono"), offered());
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("Mono", leave(fragment).getString("js8cfg_input_channel", null));
    }

    @Test
    public void theAudioInputPickIsSavedAsTheDeviceIdAndHandedToTheService() {
        AudioDeviceInfo line = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_LINE_ANALOG).build();
        // Registering a line input before the activity starts lets the Input list offer it under
        // its type's label.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).addInputDevice(line, false);
        Js8SettingsFragment fragment = open();
        click(fragment, "Audio");
        click(fragment, "Input:");
        int index = offered().indexOf("Line Input");
        // The row's position also serves as its id.
        dialog().getListView().performItemClick(null, index, index);
        idle();
        assertEquals(line.getId(), leave(fragment).getInt("last_audio_device_id", -1));
        Intent sent, switched = null;
        // Drains every started service and keeps the last one with the switch action; the
        // assertion needs such an intent to have been started.
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("com.garnedor.example.ACTION_SWITCH_AUDIO_DEVICE".equals(sent.getAction())) switched = sent;
        }
        assertEquals(line.getId(), switched.getIntExtra("audio_device_id", -1));
    }

    @Test
    public void aRigTypePickUnderItsBlankKeyIsNotWrittenUnderItOrThroughAnotherItem() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Radio");
        click(fragment, "None");
        // The rig choices are the first ListView found inside the dialog's window.
        ListView rigs = (ListView) listView(dialog().getWindow().getDecorView());
        for (int i = 0; i < rigs.getAdapter().getCount(); i++) {
            // Clicks each row with that label.
            if ("BTECH UV-Pro (Bluetooth)".equals(rigs.getAdapter().getItem(i).toString())) rigs.performItemClick(null, i, i);
        }
        idle();
        SharedPreferences prefs = leave(fragment);
        // The pick must leave no preference under the blank key, and the audio input list must
        // still begin with the default microphone.
        assertFalse(prefs.contains(""));
        assertEquals("Default Microphone", app.ui3.Js8Util.Companion.getAudioInputDevices(activity).get(0).deviceName);
    }

    private static View listView(View v) {
        if (v instanceof ListView) return v;
        // The loop runs only for a ViewGroup, so a leaf that is not a ListView returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = listView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void refusesAnInvalidCallsignGridAndFrequencyWithTheirMessages() {
        Js8SettingsFragment fragment = open();
        click(fragment, "My Callsign:");
        EditText call = type("12");
        // Two digits are refused: the OK button is disabled and the field shows an error.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertNotNull(error(call));
        dialog().dismiss();
        click(fragment, "My Maidenhead Grid Locator:");
        assertEquals("Not a valid Maidenhead grid locator", error(type("ZZ99")).toString());
        dialog().dismiss();
        click(fragment, "Frequencies");
        // The Add on the Frequencies page opens an entry dialog whose MHz field shows its error
        // before OK is pressed.
        click(fragment, "Add");
        assertEquals("Not a valid frequency in MHz", error(type("abc")).toString());
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void addsAFrequencyToTheList() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Frequencies");
        click(fragment, "Add");
        // 7.0785 MHz is 7078500 Hz. The saved list must hold it right after the 7078000 entry, and
        // each record is a line of pipe-separated fields that begins with the frequency in Hz.
        type("7.0785");
        ok();
        String saved = leave(fragment).getString("js8cfg_frequencies", "");
        assertTrue(saved, saved.contains("7078000|All||\n7078500|All||\n"));
    }

    @Test
    public void removesAFrequencyFromTheList() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Frequencies");
        // Row labels are matched exactly, trailing spaces included, and the neutral button of the
        // row's dialog removes the entry.
        click(fragment, "7.078000 MHz  All    ");
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        String saved = leave(fragment).getString("js8cfg_frequencies", "");
        // With 7.078 MHz gone, the saved list still starts with the 1842000 entry.
        assertTrue(saved, saved.startsWith("1842000|") && !saved.contains("7078000"));
    }

    @Test
    public void runsTheDiagnostics() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Diagnostics");
        click(fragment, "Run Diagnostics");
        // The diagnostics result is kept in the settings model and also shown as text on the page.
        assertTrue(fragment.settingsModel.status.startsWith("Android "));
        assertNotNull(find(fragment.requireView(), fragment.settingsModel.status));
    }

    @Test
    public void theDebugLogButtonShowsTheLogFileTheServiceWrites() throws Exception {
        Js8SettingsFragment fragment = open();
        java.io.File all = new java.io.File(activity.getCacheDir(), "ALL.TXT");
        kotlin.io.FilesKt.writeText(all, "2026-12-16 15:00:00  14.078000 MHz  JS8\n", kotlin.text.Charsets.UTF_8);
        // The log's file URI is saved under the ALL.TXT key, where the Debug Log screen is
        // expected to read it, and the screen must show the file's text unchanged.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ALL.TXT", Uri.fromFile(all).toString()).commit();
        click(fragment, "Diagnostics");
        click(fragment, "Debug Log");
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.debugLogFragment, host.getNavController().getCurrentDestination().getId());
        assertEquals("2026-12-16 15:00:00  14.078000 MHz  JS8\n", ((TextView) activity.findViewById(R.id.debug_log_text)).getText().toString());
    }

    @Test
    public void picksAColourAFontAndASound() {
        Js8SettingsFragment fragment = open();
        for (int i = 0; i < fragment.tabs.getChildCount(); i++) {
            // Clicks each tab whose label is empty, which opens the colour and font page.
            if (((TextView) fragment.tabs.getChildAt(i)).getText().length() == 0) {
                fragment.tabs.getChildAt(i).performClick(); // the "Band & Call Activity" page
            }
        }
        idle();
        click(fragment, "table bg");
        // The first clickable non-text view in the colour dialog is its first swatch, which must
        // save the first entry of swatchColors.
        View swatch = firstSwatch(dialog().getWindow().getDecorView());
        swatch.performClick();
        ok();
        click(fragment, "table font");
        // Confirming the font dialog without a change saves the default family, checked below.
        ok();
        click(fragment, "Notifications");
        click(fragment, "Sound");
        // The first sound entry is saved as an empty string.
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        SharedPreferences prefs = leave(fragment);
        assertEquals(fragment.swatchColors.get(0), prefs.getString("js8cfg_ui_table_bg", null));
        assertEquals("Atkinson Hyperlegible Next", prefs.getString("js8cfg_ui_table_font_family", null));
        assertEquals("", prefs.getString("js8cfg_notify__sound", null));
    }

    /** The first colour swatch: a plain clickable view. */
    private static View firstSwatch(View v) {
        // A leaf counts as a swatch only if it has a click listener and is not a TextView; groups
        // are searched depth first.
        if (!(v instanceof ViewGroup)) return v.hasOnClickListeners() && !(v instanceof TextView) ? v : null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstSwatch(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void addsASavedMessageAndMovesItUp() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Saved Messages");
        click(fragment, "Add");
        type("cq cq");
        ok();
        // The drag handle is the first child of the row holding the new message, which is shown in
        // upper case.
        View handle = ((ViewGroup) find(fragment.requireView(), "CQ CQ").getParent()).getChildAt(0);
        // Pressing at y 500 and moving to y 0 drags the new message above the existing one, so the
        // saved lines are expected in that new order.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("CQ CQ\nTNX 73 GL", leave(fragment).getString("js8cfg_saved_messages", null));
    }

    @Test
    public void savesTheFrequenciesToAQrgFileAndLoadsThemBack() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Frequencies");
        Uri file = Uri.parse("content://documents/frequencies.qrg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow content resolver sends writes to this URI into the byte buffer, which is then
        // offered back as the input for Load.
        shadowOf(activity.getContentResolver()).registerOutputStream(file, written);
        click(fragment, "Save");
        // Save launches the document picker, and answer returns the file to it.
        answer(file);
        click(fragment, "7.078000 MHz  All    ");
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        shadowOf(activity.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(written.toByteArray()));
        click(fragment, "Load");
        answer(file);
        // Loading asks for confirmation, and OK replaces the working list with the file's entries,
        // which brings 7.078 MHz back.
        ok(); // replace the working frequencies
        String saved = leave(fragment).getString("js8cfg_frequencies", "");
        assertTrue(saved, saved.startsWith("1842000|All||\n") && saved.contains("\n7078000|All||\n"));
    }

    /** The document picker answers with this document. */
    private void answer(Uri uri) {
        // Takes the next start-for-result request the activity made and answers it with RESULT_OK
        // and the URI as its data, as the system picker would.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void schedulesAFrequency() {
        Js8SettingsFragment fragment = open();
        click(fragment, "Frequencies");
        // The schedule section is the parent of its heading, and its last child is its Add button.
        ViewGroup schedule = (ViewGroup) find(fragment.requireView(), "Frequency Schedule").getParent();
        schedule.getChildAt(schedule.getChildCount() - 1).performClick(); // its Add
        idle();
        // Three levels above the dialog's first field is the container whose children each hold
        // one field. They are filled in order: frequency, start, end and label.
        ViewGroup fields = (ViewGroup) edit(dialog().getWindow().getDecorView()).getParent().getParent().getParent();
        String[] typed = {"14.078", "08:00", "10:30", "Morning"};
        for (int i = 0; i < typed.length; i++) {
            edit(fields.getChildAt(i)).setText(typed[i]);
        }
        idle();
        ok();
        // 14.078 MHz is saved as 14078000 Hz, followed by the two times and the label, separated
        // by pipes.
        assertEquals("14078000|08:00|10:30|Morning", leave(fragment).getString("js8cfg_schedule", null));
    }

    /** The main screen's view menu, "Settings…": the quick settings sheet. */
    private Js8SettingsFragment openQuickSheet() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        idle();
        activity.findViewById(R.id.button_view_menu).performClick(); // VIEW
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item whose id is 2.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2)); // "Settings…"
        idle();
        return (Js8SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void theQuickSheetsLogButtonsEraseAllTxtAndTheAdifLogOnceConfirmed() throws Exception {
        Js8SettingsFragment sheet = openQuickSheet();
        java.io.File adif = app.data.messages.AdifLog.adifFile(activity);
        kotlin.io.FilesKt.writeText(adif, "<call:5>K1ABC <eor>\n", kotlin.text.Charsets.UTF_8);
        click(sheet, "Log");
        click(sheet, "Erase js8call_log.adi");
        // The negative button cancels, so the file must remain until the second attempt is
        // confirmed.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(adif.exists());
        click(sheet, "Erase js8call_log.adi");
        ok();
        assertFalse(adif.exists());

        // Erasing ALL.TXT is left to the service, so the loop skips started services until it
        // finds one carrying the erase action.
        click(sheet, "Erase ALL.TXT");
        ok();
        Intent started;
        do started = shadowOf(activity.getApplication()).getNextStartedService();
        while (started != null && !"com.garnedor.example.ACTION_ERASE_LOG".equals(started.getAction()));
        assertNotNull(started);
    }

    @Test
    public void theQuickSheetsCopyrightButtonShowsTheNotice() {
        Js8SettingsFragment sheet = openQuickSheet();
        click(sheet, "View");
        click(sheet, "Copyright notice");
        assertTrue(dialog().isShowing());
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("If you make fair use"));
    }

    @Test
    public void theViewMenusSettingsOpensTheQuickSheetWhosePowerSliderSavesTheAttenuation() {
        Js8SettingsFragment sheet = openQuickSheet();
        // The sheet opened from the VIEW menu is not the station window.
        assertFalse(sheet.isStationWindow());
        click(sheet, "Power");
        // The slider is the second child of the row that holds the 0.0 dB reading.
        SeekBar bar = (SeekBar) ((ViewGroup) find(sheet.requireView(), "0.0 dB").getParent()).getChildAt(1);
        // Progress 300 reads as -15.0 dB and is saved as 150, ten times the 15.0 dB shown.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 300, true);
        assertEquals("-15.0 dB", ((TextView) find(sheet.requireView(), "-15.0 dB")).getText().toString());
        assertEquals("150", leave(sheet).getString("js8cfg_out_attenuation", null));
    }
}
