/*
 * When a popup menu closes, its anchor view is removed from its parent, but only if the anchor is
 * tagged "press_anchor"; any other anchor stays in the layout.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupMenu;

public final class AnchorRemovingDismissListener implements PopupMenu.OnDismissListener
{
  public final View anchor;

  public AnchorRemovingDismissListener( View anchor)
  {
    this.anchor = anchor;
  }

  @Override
  public final void onDismiss(PopupMenu menu)
  {
    View anchor = this.anchor;

    Intrinsics.checkNotNullParameter(anchor, "$anchor");
    // Temporary press anchors are removed from their parent once the menu closes.
    if (Intrinsics.areEqual(anchor.getTag(), "press_anchor")) {
      ViewParent parent = anchor.getParent();
      ViewGroup group;
      // A null parent fails the instanceof test just as a parent that is not a ViewGroup does, and
      // in both cases nothing is removed.
      if (parent instanceof ViewGroup)
          group = (ViewGroup)parent;
      else 
        group = null;
      if (group != null)
        group.removeView(anchor);
    }
  }
}
