/*
 * Shows the engine's live status and the transmit state, and lets the user pick a band preset or
 * an audio input, set the TX offset by tapping the waterfall, clear the queue or adjust the clock
 * drift. onViewCreated does all the wiring. It takes both view models from the activity and builds
 * the preset lists from stored settings. It then attaches click handlers and LiveData observers
 * bound to the view lifecycle, each built with this fragment and a kind number. The drift dialog
 * edits a text field whose value b0 steps and clamps.
 */
package com.garnedor.example.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.ui3.DialogShowListener;
import app.ui3.FrequencyItem;
import app.ui3.Js8Util;
import app.ui3.ObserverAdapter;
import app.ui3.SettingsFactory;
import app.ui4.MonitorClickListener;
import app.ui4.MonitorFunction;
import app.ui4.MonitorViewModel;
import app.ui4.TransmitViewModel;
import kotlin.Unit;
import kotlin.text.StringsKt;
import model.MonitorState;
import model.TxState;

/**
 * The monitor screen: the engine's state and telemetry, the clock drift, the TX state, the band
 * preset (set from the rig's frequency too), the audio device and the waterfall, where a tap sets
 * the TX offset.
 */
public final class MonitorFragment extends Fragment {
    public MonitorViewModel viewModel;
    public TransmitViewModel transmitViewModel;
    public TextView statusText;
    public TextView telemetryText;
    public TextView driftText;
    public TextView txStateText;
    public Button frequencyButton;
    public Button audioButton;
    public WaterfallView waterfallView;
    /**
     * These are parallel lists filled together, so label i names the preset whose frequency in
     * hertz is value i. selectFrequency indexes the labels with the same number.
     */
    public final List<String> frequencyLabels = new ArrayList<>();
    public final List<String> frequencyValues = new ArrayList<>();
    /**
     * Stays -1 until a preset is chosen through selectFrequency.
     */
    public int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoping to the activity rather than this fragment shares the view model instances with
        // the activity's other fragments, and keeps them alive while this view is destroyed.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        viewModel = provider.get(MonitorViewModel.class);
        transmitViewModel = provider.get(TransmitViewModel.class);
        statusText = view.findViewById(R.id.monitor_status);
        telemetryText = view.findViewById(R.id.monitor_telemetry);
        driftText = view.findViewById(R.id.monitor_drift);
        txStateText = view.findViewById(R.id.monitor_tx_state);
        frequencyButton = view.findViewById(R.id.monitor_frequency);
        audioButton = view.findViewById(R.id.monitor_audio_device);
        waterfallView = view.findViewById(R.id.monitor_waterfall);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // When no band list is stored, null is passed to SettingsFactory.
        for (FrequencyItem item : SettingsFactory.loadFrequencyBands(requireContext(), prefs.getString("js8cfg_frequencies", null))) {
            // Labels are in megahertz with three decimals, so 14078000 Hz gives "14.078 MHz".
            // Locale.US keeps the decimal point a dot on any device locale.
            frequencyLabels.add(String.format(Locale.US, "%.3f MHz", item.frequencyHz / 1e6));
            frequencyValues.add(String.valueOf(item.frequencyHz));
        }
        // The waterfall gets the engine and the current offset before its change callback is set,
        // so the first marker comes from the view model, not from a tap.
        waterfallView.setEngine(viewModel.waterfall);
        waterfallView.setTxOffsetHz(viewModel.getTxOffsetHz());
        waterfallView.setOnOffsetChanged(new MonitorFunction(this, 4));
        frequencyButton.setOnClickListener(new MonitorClickListener(this, 0));
        view.findViewById(R.id.monitor_menu).setOnClickListener(new MonitorClickListener(this, 1));
        view.findViewById(R.id.monitor_clear_queue).setOnClickListener(new MonitorClickListener(this, 2));
        // The picker's callback is a Kotlin function, so the lambda must return Unit.INSTANCE. The
        // button label follows the device just picked.
        audioButton.setOnClickListener(v -> Js8Util.showAudioDevicePicker(requireContext(), true, device -> {
            audioButton.setText(device.deviceName);
            return Unit.INSTANCE;
        }));
        audioButton.setText(Js8Util.getSelectedAudioDevice(requireContext()).deviceName);
        // Observers bound to getViewLifecycleOwner stop with the view, so none outlive the
        // TextViews they write to.
        viewModel.statusLive.observe(getViewLifecycleOwner(), new ObserverAdapter(new MonitorFunction(this, 0), 0));
        // Connection and audio activity get the same handler kind, as do TX state and queue below,
        // so a change to either member of a pair is handled alike.
        viewModel.rigConnected.observe(getViewLifecycleOwner(), new ObserverAdapter(new MonitorFunction(this, 1), 0));
        viewModel.audioActive.observe(getViewLifecycleOwner(), new ObserverAdapter(new MonitorFunction(this, 1), 0));
        transmitViewModel.state.observe(getViewLifecycleOwner(), new ObserverAdapter(new MonitorFunction(this, 2), 0));
        transmitViewModel.queue.observe(getViewLifecycleOwner(), new ObserverAdapter(new MonitorFunction(this, 2), 0));
        viewModel.frequency.observe(getViewLifecycleOwner(), new ObserverAdapter(new MonitorFunction(this, 3), 0));
    }

    /** Engine state, audio device, power and peak, and whether the rig is connected. */
    public void updateTelemetry() {
        MonitorState state = viewModel.statusLive.getValue();
        if (state == null) {
            return;
        }
        // Through Boolean.TRUE.equals, a null or false rigConnected both read "not connected".
        // Levels show one decimal, for example -12.0 dB.
        statusText.setText(String.format(Locale.US, "%s, %s, %.1f dB (peak %.1f dB), rig %s", state.state, state.device,
                state.audioLevel, state.clipLevel, Boolean.TRUE.equals(viewModel.rigConnected.getValue()) ? "connected" : "not connected"));
    }

    public void refreshTransmitState() {
        // A null state is shown as IDLE, and the count comes from the backing queueList, so with
        // nothing set the line reads "TX IDLE, 0 queued".
        TxState state = transmitViewModel.state.getValue();
        txStateText.setText(String.format(Locale.US, "TX %s, %d queued", state != null ? state : TxState.IDLE, transmitViewModel.queueList.size()));
    }

    /** Shows the chosen band preset (the callers tell the service or follow the rig). */
    public void selectFrequency(int index, boolean shown) {
        selectedIndex = index;
        frequencyButton.setText(frequencyLabels.get(index));
    }

    /** Empties the transmit queue and halts a transmission under way. */
    public void resetQueue() {
        // The backing list is cleared before the empty list and IDLE are published, so an observer
        // reading queueList.size sees 0 at once. The activity is told last.
        transmitViewModel.queueList.clear();
        transmitViewModel.queueData.setValue(Collections.emptyList());
        transmitViewModel.stateData.setValue(TxState.IDLE);
        ((MainActivity) requireActivity()).onQueueCleared();
    }

    public void showTimeDriftDialog() {
        TextInputLayout layout = new TextInputLayout(requireContext());
        TextInputEditText input = new TextInputEditText(layout.getContext());
        // The field starts from the latest reported drift, or 0 when no status has arrived yet.
        MonitorState state = viewModel.statusLive.getValue();
        input.setText(String.valueOf(state != null ? state.driftMs : 0L));
        layout.addView(input);
        // The buttons get no click handlers here. The show listener runs once the dialog is on
        // screen and is handed the field, its layout, this fragment and the dialog.
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setTitle("Time drift (ms)").setView(layout)
                .setPositiveButton(android.R.string.ok, null).setNeutralButton("0", null).setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnShowListener(new DialogShowListener(input, layout, this, dialog));
        dialog.show();
    }

    /** Steps the drift field by step ms, within +/-30000. */
    public static void b0(TextInputEditText input, TextInputLayout layout, long step) {
        // toLongOrNull gives null for empty or non-numeric text such as "" or "12a", which then
        // counts as 0.
        Long current = StringsKt.toLongOrNull(String.valueOf(input.getText()));
        // The clamp applies after adding: 29990 with a step of 100 gives 30090, written as 30000,
        // and -5 with a step of -100 gives -105.
        input.setText(String.valueOf(Math.max(-30000L, Math.min(30000L, (current != null ? current : 0L) + step))));
        // Any error on the layout is cleared, since the field now holds a whole number in range.
        layout.setError(null);
    }
}
