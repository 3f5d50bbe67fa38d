/*
 * A BackgroundColorSpan under its own type, taking one color int.
 */
package app.ui3;

import android.text.style.BackgroundColorSpan;

public final class HighlightBackgroundSpan extends BackgroundColorSpan {
    public HighlightBackgroundSpan(final int color) {
        super(color);
    }
}
