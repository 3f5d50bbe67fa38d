/*
 * A character style that turns on underlining each time the text is drawn; the typing box marks
 * misspelled words with it.
 */
package app.ui3;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import kotlin.jvm.internal.Intrinsics;

/** Underlines text. */
public final class SpellErrorSpan extends CharacterStyle implements UpdateAppearance {
    @Override
    public final void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "tp");
        textPaint.setUnderlineText(true);
    }
}
