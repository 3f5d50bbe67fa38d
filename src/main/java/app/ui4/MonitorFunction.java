/*
 * A one-argument callback whose work is chosen by mode. Mode 0 renders a MonitorState into the
 * fragment's telemetry, drift and waterfall views and shows any pending message once. Modes 1 and
 * 2 only refresh telemetry or transmit state. Mode 3 maps a radio frequency to the nearest preset.
 * Any other mode pushes a new transmit offset to every place that holds it. Every branch returns
 * Unit.INSTANCE.
 */
package app.ui4;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.ui.MonitorFragment;
import com.garnedor.example.ui.WaterfallView;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import com.google.android.material.snackbar.Snackbar;
import kotlin.jvm.functions.Function1;
import model.MonitorState;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MonitorFunction extends Lambda implements Function1 {
    public final int mode;
    public final MonitorFragment fragment;

    public MonitorFunction(MonitorFragment monitorFragment, int i) {
        super(1);
        this.mode = i;
        this.fragment = monitorFragment;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                MonitorState monitorState = (MonitorState) obj;
                MonitorFragment monitorFragment = this.fragment;
                monitorFragment.updateTelemetry();
                String offsetText = monitorFragment.getString(2131951777, Integer.valueOf((int) monitorState.txOffsetHz));
                TextView textView = monitorFragment.telemetryText;
                float snr = monitorState.snr;
                // An SNR of exactly zero is treated as no reading, so only the offset text is
                // shown; otherwise the second format string receives both the SNR and that offset
                // text.
                textView.setText(snr != 0.0f ? monitorFragment.getString(2131951778, Float.valueOf(snr), offsetText) : offsetText);
                TextView textView2 = monitorFragment.driftText;
                long drift = monitorState.driftMs;
                // Nonzero drift is printed with an explicit sign, so 12 becomes "+12 ms" and -5
                // becomes "-5 ms"; zero is written as "0 ms".
                textView2.setText(drift != 0 ? String.format("%+d ms", Arrays.copyOf(new Object[]{Long.valueOf(drift)}, 1)) : "0 ms");
                WaterfallView waterfallView = monitorFragment.waterfallView;
                waterfallView.setTxOffsetHz(monitorState.txOffsetHz);
                String message = monitorState.message;
                if (message != null) {
                    Snackbar.make(monitorFragment.requireView(), message, 0).show();
                    MonitorViewModel monitorViewModel = monitorFragment.viewModel;
                    MutableLiveData liveData = monitorViewModel.statusLive;
                    MonitorState monitorState2 = (MonitorState) liveData.getValue();
                    // After the snackbar, the stored status is copied with its message set to
                    // null, so the state no longer carries it and the message test above will not
                    // fire for it again. The write is skipped when there is no state or no message
                    // to clear.
                    if (monitorState2 != null && monitorState2.message != null) {
                        liveData.setValue(MonitorState.copy$default(monitorState2, null, 0, 0.0f, 0.0f, 0L, null, 0.0f, 0L, false, null, 511));
                    }
                }
                return Unit.INSTANCE;
            case 1:
                this.fragment.updateTelemetry();
                return Unit.INSTANCE;
            case 2:
                this.fragment.refreshTransmitState();
                return Unit.INSTANCE;
            case 3:
                Long frequencyHz = (Long) obj;
                // Null or non-positive frequencies are ignored, and the preset selection is left
                // as it is.
                if (frequencyHz != null && frequencyHz.longValue() > 0) {
                    long radioHz = frequencyHz.longValue();
                    MonitorFragment monitorFragment2 = this.fragment;
                    List arrayList = (List) monitorFragment2.frequencyValues;
                    int size = arrayList.size();
                    // Find the preset closest to the radio's frequency.
                    long closestDiff = Long.MAX_VALUE;
                    int closestIndex = 0;
                    // Entries that parseFrequency cannot parse are skipped. Ties keep the earlier
                    // index, because only a strictly smaller diff replaces the best. If nothing
                    // parses, closestDiff stays Long.MAX_VALUE with index 0, which falls into the
                    // no-match branch.
                    for (int i2 = 0; i2 < size; i2++) {
                        Long parsedHz = StringsKt.toLongOrNull((String) arrayList.get(i2));
                        if (parsedHz != null) {
                            long diff = Math.abs(parsedHz.longValue() - radioHz);
                            if (diff < closestDiff) {
                                closestIndex = i2;
                                closestDiff = diff;
                            }
                        }
                    }
                    // A match must lie within 100000 of the radio value. For example, a radio at
                    // 14080000 against presets 14078000 and 7078000 gives diffs of 2000 and
                    // 7002000, so the first preset is chosen.
                    if (closestDiff < 100000) {
                        // If the preset is already selected, nothing is reselected, logged or
                        // announced, so repeated reports of the same frequency stay quiet.
                        if (monitorFragment2.selectedIndex != closestIndex) {
                            monitorFragment2.selectFrequency(closestIndex, true);
                            Log.i("MonitorFragment", "Set frequency to " + ((List) monitorFragment2.frequencyLabels).get(closestIndex) + " based on radio frequency " + radioHz + " Hz");
                            Snackbar.make(monitorFragment2.requireView(), "Radio tuned to " + ((List) monitorFragment2.frequencyLabels).get(closestIndex), -1).show();
                        }
                    } else {
                        // The log shows the raw frequencyValues entry at closestIndex, not its
                        // label.
                        Log.d("MonitorFragment", "Radio frequency " + radioHz + " Hz doesn't match any preset (closest: " + ((List) monitorFragment2.frequencyValues).get(closestIndex) + " Hz, diff: " + closestDiff + " Hz)");
                    }
                }
                return Unit.INSTANCE;
            default:
                // One offset value is written to the monitor view model, to the transmit view
                // model's frequencyData, to the waterfall and to the engine service, so all of
                // them agree.
                float offsetHz = ((Number) obj).floatValue();
                MonitorFragment monitorFragment3 = this.fragment;
                MonitorViewModel monitorViewModel2 = monitorFragment3.viewModel;
                monitorViewModel2.setTxOffsetHz(offsetHz);
                TransmitViewModel transmitViewModel = monitorFragment3.transmitViewModel;
                transmitViewModel.frequencyData.setValue(Float.valueOf(offsetHz));
                WaterfallView waterfallView2 = monitorFragment3.waterfallView;
                waterfallView2.setTxOffsetHz(offsetHz);
                // The service receives the offset as a float extra under "tx_offset_hz", with the
                // action string that selects its offset handling.
                Intent intent = new Intent(monitorFragment3.requireContext(), (Class<?>) JS8EngineService.class);
                intent.setAction("com.garnedor.example.ACTION_SET_TX_OFFSET");
                intent.putExtra("tx_offset_hz", offsetHz);
                monitorFragment3.requireContext().startService(intent);
                return Unit.INSTANCE;
        }
    }
}
