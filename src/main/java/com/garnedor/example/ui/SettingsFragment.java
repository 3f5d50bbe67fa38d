/*
 * The preference screen of the station: callsign, grid square (typed, or taken from a GPS fix),
 * audio input and log files. SettingsListener reacts to its preferences and permission results;
 * the audio input follows devices coming and going, and the first GPS fix becomes the grid.
 */
package com.garnedor.example.ui;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationListener;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.garnedor.example.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import app.ui3.Js8Util;
import app.ui3.LocationViewModel;
import app.ui3.MaidenheadGeo;
import app.ui4.SettingsListener;

/**
 * Builds its preference screen in code, and ties its permission launchers, audio device callback
 * and GPS listener to the fragment's lifecycle.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * A Maidenhead square is two field letters A to R and two digits, then optional subsquare
     * letters A to X and two more optional digits. "FN31", "FN31PR" and "FN31PR12" match; "FN3"
     * and "FN31P" do not.
     */
    static final String GRID_PATTERN = "[A-R]{2}[0-9]{2}([A-X]{2}([0-9]{2})?)?";
    public View rootView;
    public boolean writeStoragePending;
    public SwitchPreferenceCompat logFileSwitch;
    SwitchPreferenceCompat debugLogSwitch;
    GridSquarePreference gridPreference;
    Preference audioPreference;
    /**
     * Non-null only while GPS updates are requested; stopLocationUpdates removes it and sets it
     * back to null.
     */
    LocationListener locationListener;
    /** The audio input summary follows devices being plugged in or out. */
    final AudioDeviceCallback audioDeviceListener = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
            refreshAudioDevices();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
            refreshAudioDevices();
        }
    };

    /**
     * The launchers are registered as field initializers because registerForActivityResult must be
     * called before the fragment is created; registering later throws.
     */
    public final ActivityResultLauncher<String> debugLogPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SettingsListener(this, 0));
    public final ActivityResultLauncher<String> bluetoothPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SettingsListener(this, 2));
    public final ActivityResultLauncher<String> storagePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SettingsListener(this, 3));
    public final ActivityResultLauncher<String> locationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    onLocationPermissionGranted();
                } else {
                    showMessage(R.string.settings_location_denied);
                }
            });

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // No XML resource is used; the whole screen comes from reloadSettings.
        reloadSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so showMessage has a view to anchor its Snackbar.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so device changes are followed only while the
        // screen is started. refreshStatus then catches up on changes made while stopped.
        audioManager().registerAudioDeviceCallback(audioDeviceListener, null);
        refreshStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        audioManager().unregisterAudioDeviceCallback(audioDeviceListener);
        // A GPS request left waiting by onLocationPermissionGranted ends when the screen stops.
        stopLocationUpdates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone, showMessage finds null and shows nothing.
        rootView = null;
    }

    AudioManager audioManager() {
        return (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Builds the preference screen again from the stored values. */
    public void reloadSettings() {
        Context context = getPreferenceManager().getContext();
        // Each call builds a fresh screen, so gridPreference, audioPreference and both switches
        // point to new objects, and earlier references no longer belong to the shown screen.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        EditTextPreference callsign = new EditTextPreference(context);
        callsign.setKey("callsign");
        callsign.setTitle(R.string.settings_callsign);
        callsign.setOnPreferenceChangeListener(new SettingsListener(this, 4));
        screen.addPreference(callsign);
        gridPreference = new GridSquarePreference(context);
        gridPreference.setKey("grid");
        gridPreference.setTitle(R.string.settings_grid);
        // Returning false rejects the value and keeps the stored grid. Empty text passes, which
        // clears it.
        gridPreference.setOnPreferenceChangeListener((preference, value) -> isGrid(value.toString()));
        gridPreference.setOnPreferenceClickListener(preference -> {
            // With the location permission the position is read now, else the launcher asks first.
            Context attached = getContext();
            // Without an attached context the click does nothing, yet it is still reported as
            // handled.
            if (attached != null) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(attached, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                    onLocationPermissionGranted();
                } else {
                    locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            return true;
        });
        screen.addPreference(gridPreference);
        audioPreference = new Preference(context);
        // The stored value is a device id as a string, which refreshAudioDevices compares against
        // the current inputs.
        audioPreference.setKey("last_audio_device_id");
        audioPreference.setTitle(R.string.settings_audio_input);
        audioPreference.setOnPreferenceClickListener(new SettingsListener(this, 5));
        screen.addPreference(audioPreference);
        logFileSwitch = new SwitchPreferenceCompat(context);
        logFileSwitch.setKey("log_messages_to_file");
        logFileSwitch.setTitle(R.string.settings_log_to_file);
        // This is the switch's state while no value is stored under its key.
        logFileSwitch.setDefaultValue(true);
        logFileSwitch.setOnPreferenceChangeListener(new SettingsListener(this, 1));
        screen.addPreference(logFileSwitch);
        debugLogSwitch = new SwitchPreferenceCompat(context);
        debugLogSwitch.setKey("js8cfg_debug_log_to_file");
        debugLogSwitch.setTitle(R.string.settings_debug_log);
        debugLogSwitch.setOnPreferenceChangeListener((preference, value) -> {
            // Below API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE. Without it the
            // change is refused with false and the permission is requested; enableLogging can
            // check the switch afterwards.
            if (Boolean.TRUE.equals(value) && Build.VERSION.SDK_INT < 29
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                debugLogPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return false;
            }
            return true;
        });
        screen.addPreference(debugLogSwitch);
        setPreferenceScreen(screen);
        // The new callsign and audio preferences have no summaries until this fills them.
        refreshStatus();
    }

    static boolean isGrid(String grid) {
        // Upper-casing first lets lower-case input match, so "fn31pr" becomes "FN31PR" and passes.
        return grid.isEmpty() || grid.toUpperCase(Locale.US).matches(GRID_PATTERN);
    }

    /** Callsign as it is stored: trimmed, upper case, without inner spaces. */
    public static String normalizeName(String name) {
        // " k1 abc " becomes "K1ABC". Only space characters are removed from inside the text.
        return name.trim().replace(" ", "").toUpperCase(Locale.US);
    }

    /** Shows the stored callsign and the audio input in the summaries. */
    public void refreshStatus() {
        Preference callsign = findPreference("callsign");
        if (callsign != null) {
            // The summary shows the normalized form even if the stored text is not normalized.
            String value = normalizeName(getPreferenceManager().getSharedPreferences().getString("callsign", ""));
            callsign.setSummary(value.isEmpty() ? getString(R.string.settings_callsign_unset) : getString(R.string.settings_callsign_set, value));
        }
        refreshAudioDevices();
    }

    /** Names the chosen audio input, or the default one when the chosen device is gone. */
    public void refreshAudioDevices() {
        // Before reloadSettings has run, or while detached, there is nothing to update.
        if (audioPreference == null || getContext() == null) {
            return;
        }
        // With no stored id, "-1" is compared, and the summary stays on the default text unless an
        // input device's id string equals the stored one.
        String chosen = getPreferenceManager().getSharedPreferences().getString("last_audio_device_id", "-1");
        String summary = getString(R.string.settings_audio_default);
        for (AudioDeviceInfo device : audioManager().getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (String.valueOf(device.getId()).equals(chosen)) {
                String name = Js8Util.Companion.describeInputDevice(device);
                // When describeInputDevice returns null, the device's product name is shown
                // instead.
                summary = name != null ? name : String.valueOf(device.getProductName());
            }
        }
        audioPreference.setSummary(summary);
    }

    /** Turns the debug log on once its permission is granted. */
    public void enableLogging() {
        if (debugLogSwitch != null) {
            // setChecked stores the value without calling the change listener, so the permission
            // check does not run again.
            debugLogSwitch.setChecked(true);
        }
    }

    public void showMessage(int text) {
        if (rootView != null) {
            Snackbar.make(rootView, text, Snackbar.LENGTH_LONG).show();
        }
    }

    /** Uses a recent GPS fix, or waits for the next one. */
    public void onLocationPermissionGranted() {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // A fix returned here is applied at once and no updates are requested.
        Location fresh = LocationViewModel.Companion.getFreshLocation(manager, LocationManager.GPS_PROVIDER);
        if (fresh != null) {
            applyLocation(fresh);
            return;
        }
        // Any earlier listener is removed first, so at most one request is active.
        stopLocationUpdates();
        // The first fix ends the updates and becomes the grid.
        locationListener = location -> {
            stopLocationUpdates();
            applyLocation(location);
        };
        try {
            // A zero interval and distance deliver every fix, on the main looper, so applyLocation
            // runs on the UI thread. The caught exceptions cover a missing permission and a
            // missing GPS provider.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException noGps) {
            // Cleared so stopLocationUpdates does not try to remove a request that never started.
            locationListener = null;
            showMessage(R.string.settings_location_denied);
        }
    }

    public void stopLocationUpdates() {
        // When detached, the listener is not removed through a context, but the field is still
        // cleared.
        if (locationListener != null && getContext() != null) {
            ((LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        locationListener = null;
    }

    /** Puts the 6-character grid square of the fix into the grid preference. */
    public void applyLocation(Location location) {
        // The encoder is called with latitude, 6 and longitude in that order. Its result is cut to
        // 6 characters and upper-cased, the form GRID_PATTERN accepts.
        String grid = MaidenheadGeo.encodeGrid(location.getLatitude(), 6, location.getLongitude()).substring(0, 6).toUpperCase(Locale.US);
        // When the grid field exists, the text goes through it and applyGridSquare. Otherwise it
        // is stored directly, but only if it passes isGrid.
        if (gridPreference != null && gridPreference.gridEditText != null) {
            gridPreference.gridEditText.setText(grid);
            gridPreference.applyGridSquare();
        } else if (isGrid(grid)) {
            getPreferenceManager().getSharedPreferences().edit().putString("grid", grid).apply();
        }
    }
}
