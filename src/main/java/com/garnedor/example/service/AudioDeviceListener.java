/*
 * Reacts to audio devices being added or removed, with the behaviour chosen by kind. The settings
 * screen (kind 1 on add, any kind but 0 on removal) just asks the fragment to refresh its device
 * list. For the engine service (kind 0), an added device goes to the base callback. Removing the
 * selected input device while the engine is running or starting shuts down the engine, the radio
 * link and the service, and broadcasts the name of the lost device.
 */
package com.garnedor.example.service;

import android.content.ComponentCallbacks;
import android.content.Intent;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.util.Log;

import com.garnedor.example.ui.SettingsFragment;

import java.util.Objects;

import androidx.preference.PreferenceManager;
import app.ui3.Js8Util;

/** Audio device callback: kind 0 belongs to the engine service, kind 1 to the settings screen. */
public final class AudioDeviceListener extends AudioDeviceCallback {
    public final int kind;
    public final ComponentCallbacks owner;

    public AudioDeviceListener(ComponentCallbacks owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] infos) {
        switch (kind) {
            case 1:
                ((SettingsFragment) owner).refreshAudioDevices();
                return;
            default:
                super.onAudioDevicesAdded(infos);
                return;
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] infos) {
        switch (kind) {
            case 0:
                {
                    JS8EngineService service = (JS8EngineService) this.owner;
                    // Nothing happens when the engine is neither running nor starting.
                    if (service.engine != null || service.engineStarting) {
                        int length = infos.length;
                        int i = 0;
                        AudioDeviceInfo info;
                        // Linear search for a removed device whose id equals the selected one;
                        // info stays null when none matches, so removing device 7 while 3 is
                        // selected does nothing.
                        while (true) {
                            if (i >= length) {
                                info = null;
                                break;
                            }
                            info = infos[i];
                            if (info.getId() == service.selectedAudioDeviceId) {
                                break;
                            }
                            i++;
                        }
                        if (info == null) {
                            return;
                        }
                        String name = Js8Util.describeInputDevice(info);
                        // Falls back to a generic label, so the log, the APRS note and the
                        // broadcast extra never carry null.
                        if (name == null) {
                            name = "Audio device";
                        }
                        Log.w("JS8EngineService",
                                "Selected audio device removed: " + name + "" + info.getId() + "); stopping engine");
                        // The order is engine stop, optional beacon note, radio disconnect,
                        // broadcast, then stopSelf; the broadcast goes out before the service asks
                        // to stop.
                        service.stopEngine(false);
                        // The beacon note is logged only when GPS is active and the beacon
                        // preference holds anything other than "0".
                        if (AprsBeaconController.gpsActive) {
                            if (!Objects.equals(PreferenceManager.getDefaultSharedPreferences(service)
                                    .getString("js8cfg_aprs_beacon", "0"), "0")) {
                                AprsLog.logAprsMessage("RX off (" + name + " unplugged): APRS beacon stopped");
                            }
                        }
                        service.disconnectRadio();
                        Intent intent = new Intent("com.garnedor.example.ACTION_AUDIO_DEVICE_LOST");
                        intent.putExtra("audio_device", name);
                        service.send(intent);
                        service.stopSelf();
                        return;
                    }
                    return;
                }
            default:
                ((SettingsFragment) this.owner).refreshAudioDevices();
                return;
        }
    }
}
