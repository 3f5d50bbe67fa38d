/*
 * Item-click listener for a ListPopupWindow that closes the popup and hands the clicked row's
 * position to a one-argument callback.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PopupItemClick implements AdapterView.OnItemClickListener {
    public final ListPopupWindow popup;
    public final Lambda callback;

    public PopupItemClick(ListPopupWindow listPopupWindow, Function1 function1) {
        this.popup = listPopupWindow;
        this.callback = (Lambda) function1;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ListPopupWindow popup = this.popup;
        Lambda callback = this.callback;
        // The popup is dismissed before the callback runs, and the callback receives the position
        // boxed as an Integer.
        popup.dismiss();
        ((Function1) callback).invoke(Integer.valueOf(position));
    }
}
