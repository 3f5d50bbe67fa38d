/*
 * Serves two callbacks chosen by kind. With kind 0 it fills a service Intent with tune_on and
 * tx_freq_hz, the latter being Js8Api.getTxOffset widened to double (1500 → 1500.0). Any other
 * kind takes an AudioDevice and shows a tuning started or stopped message naming the device on the
 * host MonitorFragment.
 */
package api;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import android.content.Intent;

import app.ui4.AudioDevice;

import com.garnedor.example.R;
import com.garnedor.example.ui.MonitorFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class TuneOrDeviceAction extends Lambda implements Function1 {
    public final int kind;
    public final boolean $tuneOn;
    /**
     * Its type must match kind: the command handler (app.api.Js8Api) for 0, a MonitorFragment
     * otherwise, or the cast in invoke fails.
     */
    public final Object target;

    public TuneOrDeviceAction(int i, Object obj, boolean z) {
        super(1);
        this.kind = i;
        this.$tuneOn = z;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Intent intent = (Intent) obj;
                Intrinsics.checkNotNullParameter(intent, "$this$service");
                intent.putExtra("tune_on", this.$tuneOn);
                ((app.api.Js8Api) this.target).hub.getClass();
                intent.putExtra("tx_freq_hz", (double) Js8Api.getTxOffset());
                return Unit.INSTANCE;
            }
            default: {
                AudioDevice device = (AudioDevice) obj;
                Intrinsics.checkNotNullParameter(device, "device");
                boolean z = this.$tuneOn;
                Fragment hostFragment = (MonitorFragment) this.target;
                String str = device.deviceName;
                String string;
                if (z) {
                    string = hostFragment.getString(R.string.tx_tuning_started, str);
                } else {
                    string = hostFragment.getString(R.string.tx_tuning_stopped, str);
                }
                Intrinsics.checkNotNull(string);
                Snackbar.make(hostFragment.requireView(), string, -1).show();
                return Unit.INSTANCE;
            }
        }
    }
}
