/*
 * The monitor screen's branch (kind 1) of api.TuneOrDeviceAction, which stays out of the build:
 * after the run toggle is confirmed it tells, on the monitor screen, that tuning started or stopped
 * on the audio device.
 */
package app.ui4;

import androidx.fragment.app.Fragment;

import com.garnedor.example.R;
import com.garnedor.example.ui.MonitorFragment;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TuneNoticeAction extends Lambda implements Function1 {
    public final int kind;
    public final boolean $tuneOn;
    public final Object target;

    public TuneNoticeAction(int i, Object obj, boolean z) {
        super(1);
        this.kind = i;
        this.$tuneOn = z;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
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
