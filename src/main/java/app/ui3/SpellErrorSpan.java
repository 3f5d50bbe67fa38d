/*
 * A character style that turns on underlining each time the text is drawn, and on API 29 and later
 * also passes the paint to m.o0_2.d.
 */
package app.ui3;

import android.os.Build;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import kotlin.jvm.internal.Intrinsics;

/** Underlines text; on API 29 and later the paint gets further adjustment. */
public final class UnderlineStyleSpan extends CharacterStyle implements UpdateAppearance {
    @Override
    public final void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "tp");
        textPaint.setUnderlineText(true);
        if (Build.VERSION.SDK_INT >= 29) {
            m.o0_2.d(textPaint);
        }
    }
}
