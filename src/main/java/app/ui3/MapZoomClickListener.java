/*
 * Handles clicks on the map controls, with requestCode choosing one of four actions: zoomBy(2.0),
 * zoomBy(0.5), turning off following and dragging, or showing the map options popup. Codes 0 to 3
 * and codes 4 and up run the same four actions. The only difference is that the first group also
 * reads Js8MainFragment.currentPage and makes a J1.j_2 call first.
 */
package app.ui3;

import android.view.View;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8MapView;
import kotlin.jvm.internal.Intrinsics;

public final class MapZoomClickListener implements View.OnClickListener {
    public final Js8MapView mapView;
    public final int requestCode;

    public MapZoomClickListener(Js8MapView js8MapView, int i) {
        this.requestCode = i;
        this.mapView = js8MapView;
    }

    @Override
    public final void onClick(View view) {
        Js8MapView js8MapView = this.mapView;
        // Any requestCode above 6, or below 0, falls to default and shows the popup, the same as
        // code 3.
        switch (this.requestCode) {
            case 0:
                int i = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MapView, "$map");
                js8MapView.zoomBy(2.0d);
                return;
            case 1:
                int i2 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MapView, "$map");
                js8MapView.zoomBy(0.5d);
                return;
            case 2:
                int i3 = Js8MainFragment.currentPage;
                // Both flags are cleared before invalidate, so the redraw it triggers already sees
                // the map as neither following nor dragging.
                js8MapView.userZoomed = false;
                js8MapView.fitted = false;
                js8MapView.invalidate();
                return;
            case 3:
                int i4 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNull(view);
                Js8Util.showMapOptionsPopup(view, js8MapView);
                return;
            case 4:
                js8MapView.zoomBy(2.0d);
                return;
            case 5:
                js8MapView.zoomBy(0.5d);
                return;
            case 6:
                js8MapView.userZoomed = false;
                js8MapView.fitted = false;
                js8MapView.invalidate();
                return;
            default:
                Intrinsics.checkNotNull(view);
                Js8Util.showMapOptionsPopup(view, js8MapView);
                return;
        }
    }
}
