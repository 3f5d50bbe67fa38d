/*
 * Two-argument callbacks for the main fragment, selected by kind. Kind 0 forwards an auto-drift
 * setting to the engine service and 1 opens the inbox row menu. Kind 2 shows the row actions for a
 * ListRow's value, and any other kind shows the row options for it.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.JS8EngineService;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainActions extends Lambda implements Function2 {
    public final Js8MainFragment fragment;
    public final int kind;

    public MainActions(Js8MainFragment fragment, int i) {
        super(2);
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Js8MainFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                // The first argument is the on/off flag and the second the stop-after count; both
                // go as extras of ACTION_SET_AUTO_DRIFT through startService.
                boolean enabled = (Boolean) obj;
                int stopAfter = ((Number) obj2).intValue();
                Context context = fragment.requireContext();
                Intent intent = new Intent(fragment.requireContext(), JS8EngineService.class);
                intent.setAction("com.garnedor.example.ACTION_SET_AUTO_DRIFT");
                intent.putExtra("auto_drift_on", enabled);
                intent.putExtra("auto_drift_stop_after", stopAfter);
                context.startService(intent);
                return Unit.INSTANCE;
            }
            case 1: {
                ChatItem chatItem = (ChatItem) obj;
                View view = (View) obj2;
                Intrinsics.checkNotNullParameter(chatItem, "row");
                Intrinsics.checkNotNullParameter(view, "anchor");
                Js8InboxList inboxList = fragment.inboxList;
                // inboxList is passed to J1.j_2.b before use, and the menu's action is a
                // MainFragmentAction with code 26.
                Intrinsics.checkNotNull(inboxList);
                MessageUtils.showRowMenu(inboxList, chatItem, view, new ClickHandler(fragment, 26));
                return Unit.INSTANCE;
            }
            case 2: {
                ListRow row = (ListRow) obj;
                View view = (View) obj2;
                Intrinsics.checkNotNullParameter(row, "row");
                Intrinsics.checkNotNullParameter(view, "anchor");
                // Both row cases pass only row.value and the anchor view: kind 2 goes to
                // showRowActions, every other kind to showRowOptions.
                Js8MainFragment.showRowActions(fragment, view, row.value);
                return Unit.INSTANCE;
            }
            default: {
                ListRow row = (ListRow) obj;
                View view = (View) obj2;
                Intrinsics.checkNotNullParameter(row, "row");
                Intrinsics.checkNotNullParameter(view, "anchor");
                Js8MainFragment.showRowOptions(fragment, view, row.value);
                return Unit.INSTANCE;
            }
        }
    }
}
