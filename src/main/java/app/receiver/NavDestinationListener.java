/*
 * Reacts to each navigation destination change by adjusting the activity's bottom navigation bar.
 * It hides the bar when the destination's h_2 matches any of nine listed values and records in
 * showingHome whether one particular destination is current. For one other destination it checks a
 * fixed menu item. bottomNav must be assigned before the first change is reported, or the call
 * ends in a throw.
 */
package app.receiver;

import android.os.Bundle;
import android.view.View;

import com.garnedor.example.MainActivity;

import androidx.navigation.NavDestination;
import androidx.navigation.NavController;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** NavController listener: hides the bottom navigation on some destinations and tracks the home destination. */
public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public NavDestinationListener(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
      float[] bounds = MainActivity.PORTRAIT_BOUNDS;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
      Intrinsics.checkNotNullParameter(destination, "destination");
      View view = activity.bottomNav;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
        throw null;
      }
      // 8 and 0 are View.GONE and View.VISIBLE. GONE also releases the bar's layout space, unlike
      // INVISIBLE.
      view.setVisibility(destination.getId() == 2131362348 || destination.getId() == 2131362350 || destination.getId() == 2131362351 || destination.getId() == 2131362352 || destination.getId() == 2131362344 || destination.getId() == 2131362347 || destination.getId() == 2131362345 || destination.getId() == 2131362346 || destination.getId() == 2131362349 ? 8 : 0);
      // Assigned on every change, so showingHome becomes false as soon as any other destination is
      // shown.
      activity.showingHome = destination.getId() == 2131362354;
      if (destination.getId() == 2131362342) {
        BottomNavigationView bottomNav = activity.bottomNav;
        if (bottomNav != null) {
          bottomNav.getMenu().findItem(2131362353).setChecked(true);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
          throw null;
        }
      }
    }
}
