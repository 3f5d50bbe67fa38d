/*
 * Handles a click on an indexed item. requestCode decides what fragment really is: for code 0 it
 * is a pager that scrolls to the page at index, and for any other code it is a waterfall settings
 * controller whose tab at index is selected or toggled closed.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8PagerLayout;

public final class IndexClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int index;
    public final int requestCode;

    public IndexClickListener(int i, int i2, Object obj) {
        this.requestCode = i2;
        this.fragment = obj;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        Object obj = this.fragment;
        switch (this.requestCode) {
            case 0:
                int i2 = Js8MainFragment.currentPage;
                // If fragment is not of the type this code expects, the cast throws
                // ClassCastException.
                Js8PagerLayout js8PagerLayout = (Js8PagerLayout) obj;
                Intrinsics.checkNotNullParameter(js8PagerLayout, "$pager");
                js8PagerLayout.scrollToPage(i, true);
                return;
            default:
                WaterfallSettingsController waterfallSettingsController = (WaterfallSettingsController) obj;
                Intrinsics.checkNotNullParameter(waterfallSettingsController, "this$0");
                // A second click on the tab that is already open closes the settings, but only in
                // the legacy layout. For example, with legacy layout on, settings open and
                // selectedTab 2, index 2 closes the settings, while index 3 calls selectTab(3).
                if (!waterfallSettingsController.hasLegacyLayout || !waterfallSettingsController.settingsOpen || waterfallSettingsController.selectedTab != i) {
                    waterfallSettingsController.selectTab(i);
                } else {
                    waterfallSettingsController.setSettingsOpen(false);
                }
                return;
        }
    }
}
