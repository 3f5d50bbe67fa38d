/*
 * Reacts to each navigation destination change by adjusting the activity's bottom navigation bar.
 * It hides the bar when the destination's h_2 matches any of nine listed values and records in
 * showingHome whether one particular destination is current. For one other destination it checks a
 * fixed menu item. bottomNav must be assigned before the first change is reported, or the call
 * ends in a throw.
 */
package app.receiver;

import android.view.View;

import com.garnedor.example.MainActivity;

import g0.v_2;
import g0.z_2;

/** NavController listener: hides the bottom navigation on some destinations and tracks the home destination. */
public final class NavDestinationListener implements g0.k_2 {
    public final MainActivity activity;

    public NavDestinationListener(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void a(z_2 controller, v_2 destination) {
      float[] bounds = MainActivity.PORTRAIT_BOUNDS;
      J1.j_2.e("this$0", activity);
      J1.j_2.e("<anonymous parameter 0>", controller);
      J1.j_2.e("destination", destination);
      View view = activity.bottomNav;
      if (view == null) {
        J1.j_2.h("bottomNav");
        throw null;
      }
      // 8 and 0 are View.GONE and View.VISIBLE. GONE also releases the bar's layout space, unlike
      // INVISIBLE.
      view.setVisibility(destination.h_2 == 2131362348 || destination.h_2 == 2131362350 || destination.h_2 == 2131362351 || destination.h_2 == 2131362352 || destination.h_2 == 2131362344 || destination.h_2 == 2131362347 || destination.h_2 == 2131362345 || destination.h_2 == 2131362346 || destination.h_2 == 2131362349 ? 8 : 0);
      // Assigned on every change, so showingHome becomes false as soon as any other destination is
      // shown.
      activity.showingHome = destination.h_2 == 2131362354;
      if (destination.h_2 == 2131362342) {
        V0.l_2 bottomNav = activity.bottomNav;
        if (bottomNav != null) {
          bottomNav.getMenu().findItem(2131362353).setChecked(true);
        } else {
          J1.j_2.h("bottomNav");
          throw null;
        }
      }
    }
}
