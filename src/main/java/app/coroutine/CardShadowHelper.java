/*
 * Keeps a card's rounded-rectangle background in step with its card view and sets the view's
 * padding from it. updatePadding copies the radius and the two card flags into the drawable only
 * when one of them differs, recomputes the corner rectangle and redraws, then either clears all
 * padding or pads by the rounded-up shadow extents. createLine is a separate helper that builds a
 * two-point path.
 */
package app.coroutine;

import android.graphics.Path;
import android.graphics.drawable.Drawable;

import app.shadow.CardViewDelegate;
import app.shadow.RoundRectDrawable;
import app.shadow.RoundRectHelper;
import app.shadow.ShadowDelegate;
import app.tasks.ActivityStoreEntries;

public final class CardShadowHelper implements ShadowDelegate {
    public static Path createLine(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    public void updatePadding(ActivityStoreEntries entries, float radius) {
        RoundRectDrawable drawable = (RoundRectDrawable) ((Drawable) entries.drawable);
        CardViewDelegate cardView = (CardViewDelegate) entries.cardView;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        float currentRadius = drawable.radius;
        boolean insetPadding = drawable.insetPadding;
        boolean preventOverlap = drawable.preventOverlap;
        // Comparing first skips recomputing the corner rectangle and invalidating when nothing
        // changed, which would otherwise redraw on every call.
        if (radius != currentRadius || insetPadding != useCompatPadding || preventOverlap != preventCornerOverlap) {
            drawable.radius = radius;
            drawable.insetPadding = useCompatPadding;
            drawable.preventOverlap = preventCornerOverlap;
            drawable.updateCornerRect(null);
            drawable.invalidateSelf();
        }

        if (!cardView.getUseCompatPadding()) {
            entries.setPadding(0, 0, 0, 0);
        } else {
            RoundRectDrawable current = (RoundRectDrawable) ((Drawable) entries.drawable);
            float paddingRadius = current.radius;
            float shadowSize = current.shadowSize;
            // Padding is rounded up so the integer inset never falls short of the fractional
            // extent; for example 4.2 becomes 5 and 4.0 stays 4.
            int horizontal = (int) Math.ceil(
                    RoundRectHelper.calculateHorizontalPadding(paddingRadius, shadowSize, cardView.getPreventCornerOverlap()));
            int vertical = (int) Math.ceil(
                    RoundRectHelper.calculateVerticalPadding(paddingRadius, shadowSize, cardView.getPreventCornerOverlap()));
            entries.setPadding(horizontal, vertical, horizontal, vertical);
        }

    }
}
