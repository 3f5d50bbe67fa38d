/*
 * On a click, dismisses the dialog and takes the AudioDevice at the clicked position. It stores
 * that device's id in the default shared preferences, optionally tells JS8EngineService to switch
 * devices, and then passes the device to the selection callback.
 */
package app.ui4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garnedor.example.service.JS8EngineService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.preference.PreferenceManager;

import java.util.List;

/**
 * Handles clicks on the Audio Device selection dialog.
 */
public final class AudioDeviceClickListener implements DialogInterface.OnClickListener {
    public final List<AudioDevice> devices;
    public final Context context;
    public final Function1 selectionCallback;
    public final boolean switchService;

    public AudioDeviceClickListener(List<AudioDevice> devices, Context context, boolean switchService, Function1 onSelected) {
        this.devices = devices;
        this.context = context;
        this.selectionCallback = onSelected;
        this.switchService = switchService;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        List<AudioDevice> deviceList = this.devices;
        Context appContext = this.context;
        Function1 callback = this.selectionCallback;
        dialogInterface.dismiss();
        // which is the clicked item's position, so devices must list the devices in the same order
        // as the dialog items.
        AudioDevice selectedDevice = deviceList.get(which);
        Intrinsics.checkNotNullParameter(selectedDevice, "device");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // -1 is the default when nothing is stored. The preference is written only when the id
        // changes, and apply commits in the background.
        if (sharedPreferences.getInt("last_audio_device_id", -1) != selectedDevice.id) {
            sharedPreferences.edit().putInt("last_audio_device_id", selectedDevice.id).apply();
        }
        // Delivers the switch action with the id to the service's start handling; the callback
        // runs afterwards, when the preference is already updated in memory.
        if (switchService) {
            Intent intent = new Intent(appContext, JS8EngineService.class);
            intent.setAction("com.garnedor.example.ACTION_SWITCH_AUDIO_DEVICE");
            intent.putExtra("audio_device_id", selectedDevice.id);
            appContext.startService(intent);
        }
        ((Function1) callback).invoke(selectedDevice);
    }
}
