/*
 * Routes Android gesture callbacks to one of three custom views, picked by mode. Double tap zooms
 * the map or toggles zoom on the zoom layout, scroll pans those two views, and long press on the
 * table reports presses where rowList.E returns null. Events the chosen view does not handle fall
 * through to the default SimpleOnGestureListener behaviour.
 */
package app.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garnedor.example.js8ui.Js8MapView;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.js8ui.Js8ZoomLayout;

// mode selects the target view: 0 = Js8MapView, 1 = Js8TableView, 2 = Js8ZoomLayout.
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    public final View view;

    /**
     * view must be the class that matches mode, or the casts in the callbacks throw
     * ClassCastException on the first gesture.
     */
    public GestureHandler(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                // Map: zooms by a factor of 2 around the tap point.
                Js8MapView.zoomAt((Js8MapView) this.view, motionEvent.getX(), motionEvent.getY(), 2.0d);
                return true;
            case 1:
            default:
                return super.onDoubleTap(motionEvent);
            case 2:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                Js8ZoomLayout js8ZoomLayout = (Js8ZoomLayout) this.view;
                // Zoom layout: acts as a toggle. With fitScale 1.0, a scale of 1.04 is not above
                // 1.05, so it zooms to 2.0 at the tap; a second double tap at 2.0 exceeds 1.05 and
                // resets. The 5% margin keeps a nearly fitted view from being taken as zoomed.
                if (js8ZoomLayout.scale > js8ZoomLayout.fitScale * 1.05f) {
                    // initialized is cleared before resetZoom runs.
                    js8ZoomLayout.initialized = false;
                    js8ZoomLayout.resetZoom();
                    return true;
                }
                Js8ZoomLayout.applyScale(js8ZoomLayout, js8ZoomLayout.fitScale * 2.0f, motionEvent.getX(), motionEvent.getY());
                return true;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                // Map and zoom layout report the down event as consumed; the table uses the
                // default result.
                return true;
            case 1:
            default:
                return super.onDown(motionEvent);
            case 2:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                return true;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        switch (this.mode) {
            case 1:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                Js8TableView js8TableView = (Js8TableView) this.view;
                // Only when rowList.E returns null for the press point is the empty long-click
                // listener called, with rowList; if no listener is set, the press is ignored.
                if (js8TableView.rowList.findChildViewUnder(motionEvent.getX(), motionEvent.getY()) == null) {
                    Function1 onEmptyLongClick = js8TableView.getOnEmptyLongClick();
                    if (onEmptyLongClick != null) {
                        onEmptyLongClick.invoke(js8TableView.rowList);
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent2, "e2");
                Js8MapView js8MapView = (Js8MapView) this.view;
                // f and f2 are the scroll distances in screen pixels; dividing by scale turns them
                // into map units. With scale 2 and f 10, centerX grows by 5. The Y term is
                // subtracted, so map Y runs opposite to screen Y.
                js8MapView.centerLon += f / js8MapView.zoom;
                js8MapView.centerLat -= f2 / js8MapView.zoom;
                // Clamping comes after both axes move; the view is marked as panned by the user
                // and redrawn.
                js8MapView.clampView();
                js8MapView.userZoomed = true;
                js8MapView.invalidate();
                return true;
            case 1:
            default:
                return super.onScroll(motionEvent, motionEvent2, f, f2);
            case 2:
                Intrinsics.checkNotNullParameter(motionEvent2, "e2");
                Js8ZoomLayout js8ZoomLayout = (Js8ZoomLayout) this.view;
                // Translation is reduced by the scroll distance, so the content follows the
                // finger; updateTransform applies the new offsets.
                js8ZoomLayout.translationX -= f;
                js8ZoomLayout.translationY -= f2;
                js8ZoomLayout.updateTransform();
                return true;
        }
    }
}
