/*
 * Edge treatment that resets the path at (0, radius × interpolation), with 180 and 90 as the last
 * arguments, then draws a line onto the other axis.
 */
package app.calendar;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class RoundedCornerEdge extends CornerTreatment {
    @Override
    public final void getCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        shapePath.reset(
                0.0f,
                radius * interpolation,
                180.0f,
                90.0f);
        // sin 90° is 1 and sin 0° is 0, so radius 8 with interpolation 0.5 ends the line at (4,
        // 0).
        float endX = (float) (Math.sin(Math.toRadians(90)) * radius * interpolation);
        float endY = (float) (Math.sin(Math.toRadians(0)) * radius * interpolation);
        shapePath.lineTo(endX, endY);
    }
}
