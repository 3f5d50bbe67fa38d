/*
 * RIG.SET_TUNE's service extras without the main screen (api.TuneOrDeviceAction kind 0, joined to
 * the command handler; that class stays outside the build): tune_on and the TX offset as
 * tx_freq_hz, widened to double (1500 -> 1500.0).
 */
package app.api;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TuneExtras extends Lambda implements Function1 {
    public final boolean $tuneOn;
    public final Object target;

    public TuneExtras(Object obj, boolean z) {
        super(1);
        this.$tuneOn = z;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Intent intent = (Intent) obj;
        Intrinsics.checkNotNullParameter(intent, "$this$service");
        intent.putExtra("tune_on", this.$tuneOn);
        ((Js8Api) this.target).hub.getClass();
        intent.putExtra("tx_freq_hz", (double) api.Js8Api.getTxOffset());
        return Unit.INSTANCE;
    }
}
