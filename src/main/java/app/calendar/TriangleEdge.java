/*
 * Edge that draws a pointed notch centred on the end position: three path points go to a tip at
 * (end, middleY) and back, sized by the radius stored at construction.
 */
package app.calendar;

import com.google.android.material.shape.ShapePath;

public final class TriangleEdge extends CalendarItemStyle {
    public final float radius;

    public TriangleEdge(float radius) {
        super(0);
        this.radius = radius - 0.001f;
    }

    @Override
    public final void getEdgePath(float start, float end, float maxEdge, ShapePath shapePath) {
        // With a stored radius of 10: tangentLength = √2·10/2 ≈ 7.07, tangentY = √(100 − 50) ≈
        // 7.07 and middleY = −(14.14 − 10) ≈ −4.14, so the points are (end−7.07, 2.93), (end,
        // −4.14) and (end+7.07, 2.93).
        double tangentLength = Math.sqrt(2) * radius / 2;
        float tangentX = (float) tangentLength;
        float tangentY = (float) Math.sqrt(Math.pow(radius, 2) - Math.pow(tangentX, 2));
        float middleY = (float) -(Math.sqrt(2) * radius - radius);

        shapePath.reset(end - tangentX,middleY + tangentY,270,0);
        shapePath.lineTo(end,middleY);
        shapePath.lineTo(end + tangentX,middleY + tangentY);
    }
}
