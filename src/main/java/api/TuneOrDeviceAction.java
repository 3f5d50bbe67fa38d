/*
 * Serves two callbacks chosen by kind. With kind 0 it fills a service Intent with tune_on and
 * tx_freq_hz, the latter being Js8Api.getTxOffset widened to double (1500 → 1500.0). Any other
 * kind takes an AudioDevice and shows a tuning started or stopped message naming the device on the
 * host MonitorFragment.
 */
package api;

import a0.w_2;

import android.content.Intent;

import app.api.ContextHelper;
import app.ui4.AudioDevice;

import com.garnedor.example.R;
import com.garnedor.example.ui.MonitorFragment;

import J1.Intrinsics;
import J1.Lambda;
import I1.Function1;
import v1.Unit;

public final class TuneOrDeviceAction extends Lambda implements Function1 {
    public final int kind;
    public final boolean $tuneOn;
    /**
     * Its type must match kind: a ContextHelper for 0, a MonitorFragment otherwise, or the cast in
     * invoke fails.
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
                Intrinsics.e("$this$service", intent);
                intent.putExtra("tune_on", this.$tuneOn);
                ((ContextHelper) this.target).api.getClass();
                intent.putExtra("tx_freq_hz", (double) Js8Api.getTxOffset());
                return Unit.c;
            }
            default: {
                AudioDevice device = (AudioDevice) obj;
                Intrinsics.e("device", device);
                boolean z = this.$tuneOn;
                w_2 hostFragment = (MonitorFragment) this.target;
                String str = device.deviceName;
                String string;
                if (z) {
                    string = hostFragment.o(R.string.tx_tuning_started, str);
                } else {
                    string = hostFragment.o(R.string.tx_tuning_stopped, str);
                }
                Intrinsics.b(string);
                e1.k_2.f(hostFragment.S(), string, -1).h();
                return Unit.c;
            }
        }
    }
}
