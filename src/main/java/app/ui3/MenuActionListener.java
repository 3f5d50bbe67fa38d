/*
 * Runs popup menu actions looked up by item id in a map. The map links Integer ids to I1.a_2
 * objects, and a match is invoked through c(). All three requestCode branches behave the same;
 * each only reads Js8MainFragment.currentPage and makes a J1.j_2 call first.
 */
package app.ui3;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.util.HashMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MenuActionListener implements PopupMenu.OnMenuItemClickListener {
    public final HashMap actions;
    public final int requestCode;

    public MenuActionListener(HashMap hashMap, int i) {
        this.requestCode = i;
        this.actions = hashMap;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        HashMap hashMap = this.actions;
        switch (this.requestCode) {
            case 0:
                int i = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(hashMap, "$actions");
                // The id is boxed to an Integer so it matches the map's keys.
                Function0 function0 = (Function0) hashMap.get(Integer.valueOf(menuItem.getItemId()));
                if (function0 != null) {
                    function0.invoke();
                }
                // The result comes from containsKey, not from whether an action ran. An id mapped
                // to null still consumes the click, while an id that is not in the map returns
                // false and leaves the click to other handlers.
                return hashMap.containsKey(Integer.valueOf(menuItem.getItemId()));
            case 1:
                int i2 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(hashMap, "$actions");
                Function0 function02 = (Function0) hashMap.get(Integer.valueOf(menuItem.getItemId()));
                if (function02 != null) {
                    function02.invoke();
                }
                return hashMap.containsKey(Integer.valueOf(menuItem.getItemId()));
            default:
                int i3 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(hashMap, "$actions");
                Function0 function03 = (Function0) hashMap.get(Integer.valueOf(menuItem.getItemId()));
                if (function03 != null) {
                    function03.invoke();
                }
                return hashMap.containsKey(Integer.valueOf(menuItem.getItemId()));
        }
    }
}
