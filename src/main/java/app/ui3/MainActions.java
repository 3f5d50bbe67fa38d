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

public final class MainActions extends J1.k_2 implements I1.p_2 {
    public final Js8MainFragment fragment;
    public final int kind;

    public MainActions(Js8MainFragment fragment, int i) {
        super(2);
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        Js8MainFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                // The first argument is the on/off flag and the second the stop-after count; both
                // go as extras of ACTION_SET_AUTO_DRIFT through startService.
                boolean enabled = (Boolean) obj;
                int stopAfter = ((Number) obj2).intValue();
                Context context = fragment.R();
                Intent intent = new Intent(fragment.R(), JS8EngineService.class);
                intent.setAction("com.garnedor.example.ACTION_SET_AUTO_DRIFT");
                intent.putExtra("auto_drift_on", enabled);
                intent.putExtra("auto_drift_stop_after", stopAfter);
                context.startService(intent);
                return v1.i.c;
            }
            case 1: {
                ChatItem chatItem = (ChatItem) obj;
                View view = (View) obj2;
                J1.j_2.e("row", chatItem);
                J1.j_2.e("anchor", view);
                Js8InboxList inboxList = fragment.inboxList;
                // inboxList is passed to J1.j_2.b before use, and the menu's action is a
                // MainFragmentAction with code 26.
                J1.j_2.b(inboxList);
                MessageUtils.showRowMenu(inboxList, chatItem, view, new MainFragmentAction(fragment, 26));
                return v1.i.c;
            }
            case 2: {
                ListRow row = (ListRow) obj;
                View view = (View) obj2;
                J1.j_2.e("row", row);
                J1.j_2.e("anchor", view);
                // Both row cases pass only row.value and the anchor view: kind 2 goes to
                // showRowActions, every other kind to showRowOptions.
                Js8MainFragment.showRowActions(fragment, view, row.value);
                return v1.i.c;
            }
            default: {
                ListRow row = (ListRow) obj;
                View view = (View) obj2;
                J1.j_2.e("row", row);
                J1.j_2.e("anchor", view);
                Js8MainFragment.showRowOptions(fragment, view, row.value);
                return v1.i.c;
            }
        }
    }
}
