/*
 * Holds the shareable settings of a shape drawable: shape objects, fill and stroke colors, tint,
 * alpha, scale, rotation, elevation, insets and paint style. The copy constructor gives a new
 * state the same referenced objects as the source but its own Rect for bounds. newDrawable makes
 * a fresh MaterialShapeDrawable of the shape appearance and invalidates it.
 */
package app.calendar;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * State shared by shape drawables.
 */
public class ShapeDrawableState extends Drawable.ConstantState {

    // Specify the shape model for drawing the shape.
    public ShapeAppearanceModel shapeAppearance;

    public float shadowRadius;

    public ElevationOverlayProvider shapeModel;

    public ColorStateList fillColor = null;
    public ColorStateList strokeColor = null;

    public ColorStateList strokeTint = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public int alpha;
    public Rect bounds = null;
    public float scale = 1f;
    public float scaleX = 1f;
    public float rotation;
    public float elevation;
    public int insetLeft = 0;
    public int insetTop = 0;
    public int insetRight = 0;
    public int insetBottom = 0;
    public Paint.Style style = Paint.Style.FILL_AND_STROKE;

    /**
     * The defaults set first are all overwritten from orig below; a null orig throws on the first
     * field read.
     */
    public ShapeDrawableState(ShapeDrawableState orig) {
        this.alpha = 255;
        this.elevation = 0;
        this.rotation = 0;

        this.shapeAppearance = orig.shapeAppearance;
        this.shapeModel = orig.shapeModel;

        this.shadowRadius = orig.shadowRadius;
        this.fillColor = orig.fillColor;
        this.strokeColor = orig.strokeColor;
        this.tintMode = orig.tintMode;
        this.strokeTint = orig.strokeTint;

        this.alpha = orig.alpha;
        this.scale = orig.scale;
        this.insetRight = orig.insetRight;
        this.insetLeft = orig.insetLeft;
        this.scaleX = orig.scaleX;
        this.elevation = orig.elevation;
        this.rotation = orig.rotation;
        this.insetTop = orig.insetTop;
        this.insetBottom = orig.insetBottom;
        this.style = orig.style;

        // A separate Rect means changing one state's bounds leaves the other's alone; a null
        // source keeps bounds null.
        if (orig.bounds != null) {
            this.bounds = new Rect(orig.bounds);
        }
    }

    /**
     * Starts fully opaque at alpha 255 with no shape model; colors stay null and both scales stay
     * 1.
     */
    public ShapeDrawableState(ShapeAppearanceModel shape) {
        this.alpha = 255;
        this.elevation = 0;
        this.rotation = 0;
        this.shapeAppearance = shape;
        this.shapeModel = null;
    }

    @Override
    public final int getChangingConfigurations() {
        // Returning 0 reports no configuration change as affecting this state.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearance);
        shapeDrawable.setFillColor(fillColor);
        shapeDrawable.setStrokeColor(strokeColor);
        shapeDrawable.setStrokeTint(strokeTint);
        shapeDrawable.setTintMode(tintMode);
        shapeDrawable.setAlpha(alpha);
        shapeDrawable.setElevation(elevation);
        shapeDrawable.setPadding(insetLeft, insetTop, insetRight, insetBottom);
        shapeDrawable.invalidateSelf();
        return shapeDrawable;
    }
}
