/*
 * A single class serving several settings callbacks, chosen by mode. A preference click opens the
 * audio-device picker. Preference changes gate log-to-file on storage permission, normalise and
 * save a text value, react to a radio-type choice, or post a delayed refresh. Permission results
 * finish or undo the pending step. The storage flow spans two calls: mode 1 sets
 * writeStoragePending and rejects the change, and the later permission result turns the switch on
 * and writes the preference itself.
 */
package app.ui4;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.garnedor.example.ui.SettingsFragment;

import java.io.Serializable;
import java.util.Objects;

import app.ui3.Js8Util;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.ViewModelProvider;
import kotlin.text.StringsKt;

public final class SettingsListener implements ActivityResultCallback, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final int mode;
    public final SettingsFragment fragment;

    public SettingsListener(SettingsFragment settingsFragment, int i) {
        this.mode = i;
        this.fragment = settingsFragment;
    }

    @Override // Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment settingsFragment = this.fragment;
        // running is true only when the view model's running value equals Boolean.TRUE, so null
        // counts as not running; the picker receives this flag.
        boolean running = Objects.equals(((MonitorViewModel) new ViewModelProvider(settingsFragment.requireActivity()).get(MonitorViewModel.class)).running.getValue(), Boolean.TRUE);
        // The picker saves the choice; the summary then shows the chosen input.
        Js8Util.showAudioDevicePicker(settingsFragment.requireContext(), running, device -> {
            settingsFragment.refreshAudioDevices();
            return kotlin.Unit.INSTANCE;
        });
        return true;
    }

    @Override // Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        SharedPreferences.Editor edit;
        SharedPreferences.Editor updated;
        switch (this.mode) {
            case 1:
                SettingsFragment settingsFragment = this.fragment;
                // A value that is not a Boolean counts as off, so it never triggers a permission
                // request.
                Boolean bool = serializable instanceof Boolean ? (Boolean) serializable : null;
                boolean enabled = false;
                if (bool != null) {
                    enabled = bool.booleanValue();
                }
                // Only below SDK 29, and only when the switch is being turned on without the
                // storage permission, is the permission requested. Returning false rejects the
                // change until the result handler applies it.
                if (enabled && Build.VERSION.SDK_INT < 29) {
                    if (ContextCompat.checkSelfPermission(settingsFragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        settingsFragment.writeStoragePending = true;
                        settingsFragment.storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                        return false;
                    }
                }
                return true;
            case 4:
                SettingsFragment settingsFragment2 = this.fragment;
                String value = serializable != null ? serializable.toString() : null;
                // A null value becomes an empty string before spaces are trimmed, and the trimmed
                // text is then normalised.
                String normalized = SettingsFragment.normalizeName(StringsKt.trim(value == null ? "" : value).toString());
                // A blank result gets the plain string resource; any other result is formatted
                // into the second resource.
                preference.setSummary(StringsKt.isBlank(normalized) ? settingsFragment2.getString(2131951909) : settingsFragment2.getString(2131951910, normalized));
                SharedPreferences sharedPreferences = preference.getSharedPreferences();
                // The normalised value is written under preference.l by hand. The method then
                // returns false, so the raw input given to this callback is not applied as it
                // stands.
                if (sharedPreferences != null && (edit = sharedPreferences.edit()) != null && (updated = edit.putString(preference.getKey(), normalized)) != null) {
                    updated.apply();
                }
                return false;
            case 6:
                SettingsFragment settingsFragment3 = this.fragment;
                View view = settingsFragment3.rootView;
                if (view != null) {
                    // The refresh is posted to the root view, so it runs after this change
                    // callback has returned.
                    view.post(new SettingsDelayedAction(settingsFragment3, 2));
                }
                // Only the one radio-type value compared here shows a notice or triggers the
                // permission check.
                if (Objects.equals(serializable, "btech_uvpro")) {
                    View view2 = settingsFragment3.rootView;
                    if (view2 != null) {
                        Snackbar.make(view2, view2.getResources().getText(2131951898), 0).show();
                    }
                }
                // On SDK 31 and later, the Bluetooth connect permission is requested if it has not
                // been granted. The change is accepted whether or not it is granted.
                if (Objects.equals(serializable, "btech_uvpro") && Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(settingsFragment3.requireContext(), "android.permission.BLUETOOTH_CONNECT") != 0) {
                    settingsFragment3.bluetoothPermissionLauncher.launch("android.permission.BLUETOOTH_CONNECT");
                }
                return true;
            default:
                SettingsFragment settingsFragment4 = this.fragment;
                View view3 = settingsFragment4.rootView;
                if (view3 != null) {
                    view3.post(new SettingsDelayedAction(settingsFragment4, 1));
                }
                return true;
        }
    }

    @Override // ActivityResultCallback
    public final void onActivityResult(Object obj) {
        String key;
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor edit;
        SharedPreferences.Editor updated;
        int i = this.mode;
        SettingsFragment settingsFragment = this.fragment;
        // The result is cast to Boolean and unboxed without a null check.
        Boolean granted = (Boolean) obj;
        switch (i) {
            case 0:
                if (granted.booleanValue()) {
                    settingsFragment.enableLogging();
                } else {
                    settingsFragment.showMessage(2131951881);
                }
                return;
            default:
                // This branch handles every mode except 0 and 2. It acts on a grant only when mode
                // 1 left writeStoragePending set, so an unrelated grant changes nothing.
                if (granted.booleanValue()) {
                    if (settingsFragment.writeStoragePending) {
                        settingsFragment.writeStoragePending = false;
                        SwitchPreferenceCompat switchPreferenceCompat = settingsFragment.logFileSwitch;
                        // The fallback key applies only when the switch exists but has no l; if
                        // the switch is null, nothing is written at all.
                        if (switchPreferenceCompat == null || (key = switchPreferenceCompat.getKey()) == null) {
                            key = "log_messages_to_file";
                        }
                        if (switchPreferenceCompat != null) {
                            switchPreferenceCompat.setChecked(true);
                        }
                        if (switchPreferenceCompat != null && (sharedPreferences = switchPreferenceCompat.getSharedPreferences()) != null && (edit = sharedPreferences.edit()) != null && (updated = edit.putBoolean(key, true)) != null) {
                            updated.apply();
                        }
                    }
                } else {
                    // On a denial, the pending flag is cleared so a later grant does not switch
                    // logging on by itself.
                    settingsFragment.writeStoragePending = false;
                    View view = settingsFragment.rootView;
                    if (view != null) {
                        Snackbar.make(view, view.getResources().getText(2131951884), 0).show();
                    }
                }
                return;
            case 2:
                // A granted result needs no action here; only a denial shows a snackbar.
                if (!granted.booleanValue()) {
                    View view2 = settingsFragment.rootView;
                    if (view2 != null) {
                        Snackbar.make(view2, view2.getResources().getText(2131951880), 0).show();
                    }
                }
                return;
        }
    }
}
