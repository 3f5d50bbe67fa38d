/*
 * A one-argument function whose behaviour is fixed by the mode given at construction. Mode 0 maps
 * a call string to the utcMs of its StationInfo in the view model's call log. Any other mode
 * applies an Integer count to the badge on one bottom-navigation menu item. Both paths throw if
 * the field they need on the activity has not been assigned yet.
 */
package app.receiver;

import android.content.Context;
import android.util.SparseArray;

import com.garnedor.example.MainActivity;

import app.ui3.ActivityViewModel;
import app.ui3.StationInfo;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Mode 0 looks up a call's last-heard time; otherwise updates the bottom navigation badge count. */
public final class BadgeUpdateLambda extends Lambda implements Function1 {
    public final int mode;
    public final MainActivity activity;
    public BadgeUpdateLambda(MainActivity activity, int mode) {
      super(1);
      this.mode = mode;
      this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
      switch (this.mode) {
        case 0:
          String call = (String) obj;
          Intrinsics.checkNotNullParameter(call, "call");
          ActivityViewModel activityViewModel = activity.js8ActivityViewModel;
          if (activityViewModel != null) {
            StationInfo station = (StationInfo) activityViewModel.callLog.calls.get(call);
            // An unknown call yields null rather than zero, so callers can tell "never heard"
            // apart from a real timestamp.
            return station != null ? Long.valueOf(station.utcMs) : null;
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
            throw null;
          }
        default:
          Integer count = (Integer) obj;
          BottomNavigationView bottomNav = activity.bottomNav;
          if (bottomNav == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
            throw null;
          }
          // Badges are kept per menu item id in this SparseArray, so repeated calls reuse one
          // badge rather than stacking new ones.
          BadgeDrawable badge = bottomNav.getOrCreateBadge(2131362353);
          Intrinsics.checkNotNull(count);
          // Counts of zero or less hide the badge. For example, 0 or -2 hides it, while 3 shows it
          // with the number 3.
          if (count.intValue() <= 0) {
            badge.setVisible(false);
            return Unit.INSTANCE;
          }
          badge.setVisible(true);
          // The number is written only when it differs from the current one, so a repeated equal
          // count does no redraw work.
          badge.setNumber(count.intValue());
          return Unit.INSTANCE;
      }
    }
}
