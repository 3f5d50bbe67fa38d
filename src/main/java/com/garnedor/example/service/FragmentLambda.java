/*
 * Holds three unrelated one-argument callbacks in one class. The constructor chosen fixes kind,
 * and the casts of owner and payload depend on that pairing. Kind 0 handles a USB permission
 * answer for the service. Kind 1 handles a frequency menu pick on the main fragment. Kind 2 opens
 * the edit dialog for one saved frequency in settings. offset holds a request id, a menu position
 * base or a list index, depending on kind.
 */
package com.garnedor.example.service;

import android.content.ComponentCallbacks;
import android.view.View;
import android.widget.EditText;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.ui3.EntryClickListener;
import app.ui3.FrequencyItem;
import app.ui3.ListEditAction;
import app.ui3.ListRemoveAction;

/** One-argument callbacks for the service and the main and settings fragments, selected by {@link #kind}. */
public final class FragmentLambda extends Lambda implements Function1 {
    public final int kind;
    public final int offset;
    public final ComponentCallbacks owner;
    public final Object payload;

    public FragmentLambda(int offset, Js8MainFragment fragment, List list) {
        super(1);
        this.kind = 1;
        this.offset = offset;
        this.owner = fragment;
        this.payload = list;
    }

    @Override // I1.Function1
    public final Object invoke(Object value) {
        boolean z = true;
        Object payload = this.payload;
        int offset = this.offset;
        ComponentCallbacks owner = this.owner;
        switch (this.kind) {
            case 0:
                boolean granted = ((Boolean) value).booleanValue();
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = (JS8EngineService) owner;
                // An answer for a request that is no longer current is ignored, so a late
                // permission result cannot start or fail a newer attempt.
                if (service.isCurrentRequest(offset)) {
                    if (granted) {
                        ((UsbRigStartCoroutine) payload).invoke();
                    } else {
                        service.failRequest(offset, "USB permission denied for QMX CAT control.");
                    }
                }
                return Unit.INSTANCE;
            case 1:
                int position = ((Number) value).intValue();
                Js8MainFragment fragment = (Js8MainFragment) owner;
                if (position == offset) {
                    // The entry at the offset itself asks for a custom frequency.
                    int page = Js8MainFragment.currentPage;
                    fragment.getClass();
                    EditText editText = new EditText(fragment.requireContext());
                    editText.setSingleLine(true);
                    editText.setInputType(8194);
                    // The current dial frequency is shown in MHz with six decimals using
                    // Locale.US. So 7078000 Hz becomes "7.078000", with a dot whatever the device
                    // locale.
                    String str = String.format(Locale.US, "%.6f", Arrays.copyOf(new Object[]{Double.valueOf(fragment.dialFrequency / 1E06)}, 1));
                    editText.setText(str);
                    editText.selectAll();
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle("Set a Custom Frequency");
                    builder.setMessage("Frequency in MHz:");
                    builder.setView(editText);
                    builder.setPositiveButton(android.R.string.ok, new EntryClickListener(editText, fragment, 2));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                } else {
                    List list = (List) payload;
                    // Entries after the custom one map to list items. With offset 2 and three
                    // items, positions 3, 4 and 5 pick indexes 0, 1 and 2. Positions such as 1 or
                    // 6 fall outside and return false.
                    if (position <= list.size() + offset && offset + 1 <= position) {
                        long frequency = ((FrequencyItem) list.get((position - offset) - 1)).frequencyHz;
                        int page = Js8MainFragment.currentPage;
                        fragment.dialFrequency = frequency;
                        // The chosen frequency is set before the display refresh. It is persisted
                        // as a decimal string under "last_frequency", and apply writes it
                        // asynchronously.
                        fragment.getPrefs().edit().putString("last_frequency", String.valueOf(fragment.dialFrequency)).apply();
                        fragment.subscribeFeed();
                    } else {
                        z = false;
                    }
                }
                return Boolean.valueOf(z);
            default:
                Intrinsics.checkNotNullParameter((View) value, "it");
                Js8SettingsFragment settingsFragment = (Js8SettingsFragment) owner;
                // The remove and edit actions both receive this row's index, so they refer to the
                // item this row was built for.
                Js8SettingsFragment.showFrequencyDialog(settingsFragment, (FrequencyItem) payload, new ListRemoveAction(settingsFragment, offset, 0), new ListEditAction(settingsFragment, offset, 0));
                return Unit.INSTANCE;
        }
    }

    public FragmentLambda(Js8SettingsFragment fragment, FrequencyItem frequencyItem, int offset) {
        super(1);
        this.kind = 2;
        this.owner = fragment;
        this.payload = frequencyItem;
        this.offset = offset;
    }

    public FragmentLambda(JS8EngineService service, int requestId, UsbRigStartCoroutine startCoroutine) {
        super(1);
        this.kind = 0;
        this.owner = service;
        this.offset = requestId;
        this.payload = startCoroutine;
    }
}
