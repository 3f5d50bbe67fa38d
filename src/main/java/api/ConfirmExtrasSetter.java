/*
 * Fills a service Intent for a confirmation answer: the request id, whether it was accepted, and
 * confirm_from_api set to true, then returns Unit.c.
 */
package api;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ConfirmExtrasSetter extends Lambda implements Function1 {
    public final int $requestId;
    public final boolean $accept;

    public ConfirmExtrasSetter(int i, boolean z) {
        super(1);
        this.$requestId = i;
        this.$accept = z;
    }

    @Override
    public final Object invoke(Object obj) {
        Intent intent = (Intent) obj;
        Intrinsics.checkNotNullParameter(intent, "$this$service");
        intent.putExtra("confirm_id", this.$requestId);
        intent.putExtra("confirm_accepted", this.$accept);
        intent.putExtra("confirm_from_api", true);
        return Unit.INSTANCE;
    }
}
