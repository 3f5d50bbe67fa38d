/*
 * Handles three single-argument callbacks, chosen by $dur. Case 0 handles the USB permission
 * result for an RTS PTT device: granted opens the device on a new thread, denied shows an error
 * and sets rigFailed. Case 1 marks a BooleanRef and launches a Runner with a handle, bundle and
 * scope. The remaining case opens a settings choice dialog for a row.
 */
package com.garnedor.example.service;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.Log;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.LinkedHashSet;

import kotlin.Unit;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Lambda;
import androidx.navigation.NavDestination;
import androidx.navigation.NavController;
import androidx.navigation.NavBackStackEntry;
import app.ui3.RadioGroup;

public final class ServiceCallback extends Lambda implements Function1 {
    public final Object $box;
    public final Object $offset;
    public final Object $extra;
    public final Object self;
    public final int $dur;

    /**
     * Argument order differs from field order: j becomes self, j2 becomes $offset, j3 becomes $box
     * and j4 becomes $extra.
     */
    public ServiceCallback(Object j, Object j2, Object j3, Object j4, int i) {
        super(1);
        this.$dur = i;
        this.self = j;
        this.$offset = j2;
        this.$box = j3;
        this.$extra = j4;
    }

    @Override  // functions.Function1
    public final Object invoke(Object obj) {

        int i = this.$dur;
        Object box = this.$box;
        Object extra = this.$extra;
        Object offset = this.$offset;
        Object self = this.self;
        switch (i) {
            case 0:
                boolean granted = ((Boolean) obj).booleanValue();
                JS8EngineService js8EngineService = (JS8EngineService) self;
                if (granted) {
                    Log.i("JS8EngineService", "USB permission granted for RTS PTT device");
                    // The probe thread gets the device id, the current IntRef value and the
                    // captured EngineState, so the permission dialog's result does not block the
                    // caller.
                    new Thread(
                            new UsbOpenProbeTask(js8EngineService, ((UsbDevice) offset).getDeviceId(),
                                    ((IntRef) box).element, (EngineState) extra)).start();
                    return Unit.INSTANCE;
                }
                Log.w("JS8EngineService", "USB permission denied for RTS PTT device");
                js8EngineService.showError("USB permission denied. Please grant USB access in Settings.");
                // Setting rigFailed after the permission error matches the service's failure
                // latch; FrequencyResultTask checks it before raising another error.
                js8EngineService.rigFailed = true;
                return Unit.INSTANCE;

            case 1:
                NavBackStackEntry scope = (NavBackStackEntry) obj;
                ((BooleanRef) self).element = true;
                EmptyList emptyEntries = EmptyList.INSTANCE;
                addEntryToBackStack((NavController) offset, (NavDestination) box, (Bundle) extra, scope, emptyEntries);
                return Unit.INSTANCE;
            default:
                RadioGroup row = (RadioGroup) offset;
                String title = row.title;
                Js8SettingsFragment fragment = (Js8SettingsFragment) self;
                RadioChoiceAction callback =
                        new RadioChoiceAction(fragment, row);
                // box is the row's current choice and extra the set passed along; the
                // UiSuspendLambda built with the row handles the selection.
                fragment.showChoiceDialog(title, row.options, (String) box, (LinkedHashSet) extra, callback);
                return Unit.INSTANCE;
        }
    }

    /**
     * The navigation branch (kind 1) is NavController's own navigate callback: the entry goes on
     * the controller's back stack by its (private) addEntryToBackStack.
     */
    private static void addEntryToBackStack(NavController controller, NavDestination node, Bundle args, NavBackStackEntry entry, List<NavBackStackEntry> restored) {
        try {
            java.lang.reflect.Method add = NavController.class.getDeclaredMethod("addEntryToBackStack",
                    NavDestination.class, Bundle.class, NavBackStackEntry.class, List.class);
            add.setAccessible(true);
            add.invoke(controller, node, args, entry, restored);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
