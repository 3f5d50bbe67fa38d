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

/** Mode 0 looks up a call's last-heard time; otherwise updates the bottom navigation badge count. */
public final class BadgeUpdateLambda extends J1.k_2 implements I1.l_2 {
    public final int mode;
    public final MainActivity activity;
    public BadgeUpdateLambda(MainActivity activity, int mode) {
      super(1);
      this.mode = mode;
      this.activity = activity;
    }

    @Override
    public final Object i(Object obj) {
      switch (this.mode) {
        case 0:
          String call = (String) obj;
          J1.j_2.e("call", call);
          ActivityViewModel activityViewModel = activity.js8ActivityViewModel;
          if (activityViewModel != null) {
            StationInfo station = (StationInfo) activityViewModel.callLog.calls.get(call);
            // An unknown call yields null rather than zero, so callers can tell "never heard"
            // apart from a real timestamp.
            return station != null ? Long.valueOf(station.utcMs) : null;
          } else {
            J1.j_2.h("js8ActivityViewModel");
            throw null;
          }
        default:
          Integer count = (Integer) obj;
          V0.l_2 bottomNav = activity.bottomNav;
          if (bottomNav == null) {
            J1.j_2.h("bottomNav");
            throw null;
          }
          V0.f_2 menuView = bottomNav.b;
          menuView.getClass();
          int[] states = V0.f_2.F;
          // Badges are kept per menu item id in this SparseArray, so repeated calls reuse one
          // badge rather than stacking new ones.
          SparseArray badges = menuView.s;
          C0.a_2 badge = (C0.a_2) badges.get(2131362353);
          if (badge == null) {
            Context context = menuView.getContext();
            badge = new C0.a_2(context, null);
            badges.put(2131362353, badge);
          }
          V0.c_2 itemView = null;
          V0.c_2[] items = menuView.f;
          if (items != null) {
            // This is a linear search by id. If the item views are not built yet, or none matches,
            // the badge is still stored in the array but not attached to any view.
            for (V0.c_2 item : items) {
              if (item.getId() == 2131362353) {
                itemView = item;
                break;
              }
            }
          }
          if (itemView != null) {
            itemView.setBadge(badge);
          }
          J1.j_2.b(count);
          C0.d_2 badgeState = badge.e;
          // Counts of zero or less hide the badge. For example, 0 or -2 hides it, while 3 shows it
          // with the number 3.
          if (count.intValue() <= 0) {
            Boolean bool = Boolean.FALSE;
            badgeState.a.t = bool;
            badgeState.b.t = bool;
            badge.setVisible(false, false);
            return v1.i.c;
          }
          badgeState.a.t = Boolean.TRUE;
          badgeState.b.t = Boolean.TRUE;
          badge.setVisible(true, false);
          int badgeNumber = Math.max(0, count.intValue());
          C0.c_2 currentState = badgeState.b;
          // The number is written only when it differs from the current one. The refresh calls
          // then run only when badgeState.a() returns false, so a repeated equal count does no
          // redraw work.
          if (currentState.k != badgeNumber) {
            badgeState.a.k = badgeNumber;
            currentState.k = badgeNumber;
            if (!badgeState.a()) {
              badge.c.e = true;
              badge.g();
              badge.i();
              badge.invalidateSelf();
            }
          }
          return v1.i.c;
      }
    }
}
