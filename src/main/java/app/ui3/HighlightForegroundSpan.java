/*
 * A ForegroundColorSpan under its own type, taking one color int.
 */
package app.ui3;

import android.text.style.ForegroundColorSpan;

public final class HighlightForegroundSpan extends ForegroundColorSpan {
    public HighlightForegroundSpan(final int color) {
        super(color);
    }
}
