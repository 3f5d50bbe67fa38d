/*
 * Item-click listener for a ListPopupWindow that closes the popup and hands the clicked row's
 * position to a one-argument callback.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

public final class PopupItemClick implements AdapterView.OnItemClickListener {
    public final ListPopupWindow popup;
    public final J1.k_2 callback;

    public PopupItemClick(ListPopupWindow listPopupWindow, I1.l_2 function1) {
        this.popup = listPopupWindow;
        this.callback = (J1.k_2) function1;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ListPopupWindow popup = this.popup;
        J1.k_2 callback = this.callback;
        // The popup is dismissed before the callback runs, and the callback receives the position
        // boxed as an Integer.
        popup.dismiss();
        ((I1.l_2) callback).i(Integer.valueOf(position));
    }
}
