/*
 * A one-argument function whose behaviour depends on formatKind: kind 0 acts as a predicate true
 * for every non-null message, and kind 1 formats an ARGB colour as text.
 */
package app.ui4;

import android.graphics.Color;

import app.data.messages.MessageEntity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ColorFormatter extends Lambda implements Function1 {
    public static final ColorFormatter alwaysTrue = new ColorFormatter(1, 0);
    public static final ColorFormatter colorToText = new ColorFormatter(1, 1);
    /** The message list's long-click handler (kind 0: takes any message). */
    public static final ColorFormatter CLICK_HANDLER = alwaysTrue;

    public final int formatKind;

    public ColorFormatter(int arity, int formatKind) {
        super(arity);
        this.formatKind = formatKind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.formatKind) {
            case 0:
                Intrinsics.checkNotNullParameter((MessageEntity) obj, "message");
                return Boolean.TRUE;
            default:
                // Drops alpha and writes "r;g;b" plus a newline: 0xFF336699 becomes
                // "51;102;153\n".
                int color = ((Number) obj).intValue();
                return Color.red(color) + ";" + Color.green(color) + ";" + Color.blue(color) + "\n";
        }
    }
}
