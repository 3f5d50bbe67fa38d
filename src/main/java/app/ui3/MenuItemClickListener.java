/*
 * Dispatches popup menu clicks for two kinds of owner, chosen by mode. In mode 0 the main
 * fragment's call menu encodes actions in the item ids, and the payload is the list of calls.
 * Every other mode edits a ColorPaletteEditor's colour list at the position given by an Integer
 * payload. Both paths return true to mark the click as handled.
 */
package app.ui3;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.io.Serializable;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
  public final int mode;
  public final Object target;
  public final Serializable payload;

  public MenuItemClickListener(Object target, Serializable payload, int mode)
  {
    this.mode = mode;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    Object t;
    Object payload;

    switch (mode) {
      case 0:
          payload = this.payload;
          t=target;
          Intrinsics.checkNotNullParameter(t, "this$0");
          ArrayList calls = (ArrayList)payload;
          int i = item.getItemId();
          ArrayList arrayList = calls;

          // 9999 opens saved messages and 9998 saves them. Ids from 10000 up pick a quick message
          // by offset, so 10003 calls onQuickMessageClick(3). Any smaller id indexes calls, so id
          // 2 selects the call named by the third entry.
          if (i == 9999) {
            ((Js8MainFragment)t).openPage("Saved Messages");
          }
          else if (i == 9998) {
            ((Js8MainFragment)t).saveMessages();
          }
          else if (i >= 10000) {
            ((Js8MainFragment)t).onQuickMessageClick(i-10000);
          }
          else {
            ((Js8MainFragment)t).selectCall(((Js8MainFragment)t).getPreference((String)arrayList.get(i)), true, false);
          }
          return true;
          
      default:
        payload = this.payload;
        t = target;
        Intrinsics.checkNotNullParameter(t, "this$0");
        Integer n = (Integer) payload;
        switch (item.getItemId()) {
          case 1:
            // Removal uses n as an index into colors, and the editor is rebuilt afterwards.
            Intrinsics.checkNotNull(n);
            ((ColorPaletteEditor) t).colors.remove(n.intValue());
            ((ColorPaletteEditor) t).rebuild();
            break;
          case 2:
            // Black is appended at the end when there is no position, and otherwise inserted at
            // that position.
            int index = n==null?((ColorPaletteEditor) t).colors.size():n;
            ((ColorPaletteEditor) t).addColor(index, 0xFF000000);
            break;
          case 3:
            // White goes just after the given position, so n = 2 inserts at index 3; with no
            // position it is appended at the end.
            index = n==null?((ColorPaletteEditor) t).colors.size():n+1;
            ((ColorPaletteEditor) t).addColor(index, 0xFFFFFFFF);
        }
        return true;
    }
  }
}
