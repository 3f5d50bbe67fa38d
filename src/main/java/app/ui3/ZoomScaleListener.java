/*
 * Forwards pinch steps from a ScaleGestureDetector to one of two views chosen by kind. Kind 0
 * zooms a Js8MapView about the focus point by the step's factor; any other kind sets a
 * Js8ZoomLayout's scale from its current value.
 */
package app.ui3;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.garnedor.example.js8ui.Js8MapView;
import com.garnedor.example.js8ui.Js8ZoomLayout;
import kotlin.jvm.internal.Intrinsics;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    /**
     * kind also fixes the cast of view: it must be a Js8MapView for 0 and a Js8ZoomLayout
     * otherwise, or onScale throws ClassCastException.
     */
    public final int kind;
    public final View view;

    public ZoomScaleListener(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(scaleGestureDetector, "d");
                float focusX = scaleGestureDetector.getFocusX();
                float focusY = scaleGestureDetector.getFocusY();
                double scaleFactor = scaleGestureDetector.getScaleFactor();
                Js8MapView js8MapView = (Js8MapView) this.view;
                Js8MapView.zoomAt(js8MapView, focusX, focusY, scaleFactor);
                return true;
            default:
                Intrinsics.checkNotNullParameter(scaleGestureDetector, "d");
                Js8ZoomLayout js8ZoomLayout = (Js8ZoomLayout) this.view;
                // The layout's current scale is multiplied by this step's factor, e.g. 2.0 times
                // 1.1 gives 2.2. Returning true tells the detector the event was handled, so the
                // next factor is measured from here.
                float f = js8ZoomLayout.scale;
                Js8ZoomLayout.applyScale(js8ZoomLayout, f * scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                return true;
        }
    }
}
