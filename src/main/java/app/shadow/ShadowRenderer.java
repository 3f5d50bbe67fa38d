/*
 * Keeps the path, paints and gradient stop tables used to draw shadows. Construction sets the
 * shadow color first, which also colors alphaPaint, then builds a dithered fill paint for edges
 * and copies it for corners. setShadowColor can be called again later to recompute the three color
 * ints from a new base color through F.a_2.e.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {

    public static final int[] startColors = new int[4];

    public static final float[] startPositions = {0.0f, 0.0f, 0.5f, 1.0f};

    public static final int[] endColors = new int[3];

    public static final float[] endPositions = {0.0f, 0.5f, 1.0f};

    public int red;

    public int blue;

    public int alpha;

    public final Path path = new Path();
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public final Paint clearPaint = new Paint();
    public final Paint alphaPaint = new Paint();

    public ShadowRenderer() {
        setShadowColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        this.edgePaint = new Paint(Paint.DITHER_FLAG);
        this.edgePaint.setStyle(Paint.Style.FILL);
        // Copied only after the style is set, so the corner paint inherits both the dither flag
        // and FILL from the edge paint.
        this.cornerPaint = new Paint(this.edgePaint);
    }

    // Derives the shadow colors from the given color at three alpha levels.
    public final void setShadowColor(int color) {
        this.alpha = ColorUtils.setAlphaComponent(color, 68);
        this.red = ColorUtils.setAlphaComponent(color, 20);
        this.blue = ColorUtils.setAlphaComponent(color, 0);
        alphaPaint.setColor(alpha);
    }
}
