/*
 * Handles popup menu picks in one of two ways, set by kind. Kind 0 passes the item id to a
 * callback and returns its Boolean answer as the handled flag. Any other kind treats target as the
 * monitor fragment and maps four item ids to actions. These are a confirmed run toggle, a one-time
 * time sync request to JS8EngineService, the time-drift dialog, and a drift reset to zero. Unknown
 * ids return false, leaving the click unhandled.
 */
package app.ui3;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.ui.MonitorFragment;

import api.TuneOrDeviceAction;
import app.ui4.MonitorViewModel;
import com.google.android.material.snackbar.Snackbar;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MenuBindingClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public MenuBindingClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                int i = Js8MainFragment.currentPage;
                Function1 click = (Function1) obj;
                Intrinsics.checkNotNullParameter(click, "$click");
                return ((Boolean) click.invoke(Integer.valueOf(item.getItemId()))).booleanValue();
            default:
                MonitorFragment this$0 = (MonitorFragment) obj;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                int itemId = item.getItemId();
                if (itemId == 2131361843) {
                    MonitorViewModel y_ = this$0.viewModel;
                    // The view model must be set before this menu is used. If it is null, the
                    // branch ends in throw null, which raises a NullPointerException.
                    if (y_ == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // The same flag goes to both the confirmation and the TuneOrDeviceAction, so
                    // both see one snapshot of the running state taken at click time.
                    boolean zAreEqual = Intrinsics.areEqual(y_.running.getValue(), Boolean.TRUE);
                    Js8Util.confirmRunToggle(this$0.requireContext(), zAreEqual, new TuneOrDeviceAction(1, this$0, zAreEqual));
                    return true;
                }
                if (itemId == 2131361865) {
                    Intent intent = new Intent(this$0.requireContext(), (Class<?>) JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_TIME_SYNC_ONCE");
                    this$0.requireContext().startService(intent);
                    Snackbar.make(this$0.requireView(), this$0.getString(2131951792), -1).show();
                    return true;
                }
                if (itemId == 2131361863) {
                    this$0.showTimeDriftDialog();
                    return true;
                }
                if (itemId == 2131361864) {
                    Intent intent2 = new Intent(this$0.requireContext(), (Class<?>) JS8EngineService.class);
                    intent2.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                    // The drift is sent as a long zero under time_drift_ms, the same key and type
                    // TimeDriftClickListener uses for a typed drift.
                    intent2.putExtra("time_drift_ms", 0L);
                    this$0.requireContext().startService(intent2);
                    return true;
                }
                return false;
        }
    }
}
