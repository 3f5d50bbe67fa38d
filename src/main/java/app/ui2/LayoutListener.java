/*
 * Reacts to global layout passes by keeping one popup in step with its anchor. The kind chooses
 * the popup: a cascading menu, a single popup holder, a spinner's popup or a spinner dropdown. For
 * the two menu kinds, a non-modal popup is shown again while its anchor is visible and dismissed
 * once the anchor is gone. The spinner kind opens its popup once and then unregisters itself,
 * while the dropdown kind re-measures and shows or dismisses on every pass.
 */
package app.ui2;

import app.ui.InboxItem;
import app.ui.ViewCompatHelper;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.widget.EngineState;
import app.widget.LayoutObserverCompat;
import app.widget.PopupList;
import app.widget.SpinnerCompat;
import app.widget.SpinnerDropdown;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    // selects which kind of popup the target is
    public final int kind;
    public final Object target;

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CascadingMenu cascadingMenu = (CascadingMenu) obj;
                if (cascadingMenu.isShowing()) {
                    ArrayList arrayList = cascadingMenu.menus;
                    // Only the first entry's modal flag is checked, and it decides for the whole
                    // stack. A modal stack or an empty list is left alone.
                    if (arrayList.size() > 0 && !((PopupEntry) arrayList.get(0)).window.modal) {
                        View anchorView = cascadingMenu.anchorView;
                        if (anchorView != null && anchorView.isShown()) {
                            Iterator it = arrayList.iterator();
                            // Every cascaded window is re-shown, not only the first one.
                            while (it.hasNext()) {
                                ((PopupEntry) it.next()).window.show();
                            }
                        } else {
                            cascadingMenu.dismiss();
                        }
                    }
                }
                return;
            case 1:
                MessageDatabaseHolder holder = (MessageDatabaseHolder) obj;
                if (holder.isShowing()) {
                    PopupList popupWindow = holder.popupWindow;
                    if (!popupWindow.modal) {
                        View anchor = holder.anchor;
                        // A null anchor is treated the same as a hidden one.
                        if (anchor == null || !anchor.isShown()) {
                            holder.dismiss();
                            return;
                        } else {
                            popupWindow.show();
                            return;
                        }
                    }
                    return;
                }
                return;
            case 2:
                EngineState state = (EngineState) obj;
                // Opens the popup only if it is not already showing, using the current text
                // direction and alignment.
                if (!state.getInternalPopup().isShowing()) {
                    int direction = SpinnerCompat.textDirection(state);
                    int alignment = SpinnerCompat.textAlignment(state);
                    state.popup.show(direction, alignment);
                }
                ViewTreeObserver viewTreeObserver = state.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // Removing itself makes this a one-shot listener. If getViewTreeObserver
                    // returns null, the listener stays registered.
                    LayoutObserverCompat.removeListener(viewTreeObserver, this);
                    return;
                }
                return;
            default:
                SpinnerDropdown dropdown = (SpinnerDropdown) obj;
                View dropdownAnchor = dropdown.anchorView;
                WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
                // The dropdown stays up only while its anchor is attached and some part of it is
                // visible, with the visible rectangle written into dropdown.visibleRect. The
                // content width is recomputed first so that show uses a width measured after this
                // layout pass.
                if (InboxItem.isAttached(dropdownAnchor) && dropdownAnchor.getGlobalVisibleRect(dropdown.visibleRect)) {
                    dropdown.computeContentWidth();
                    dropdown.show();
                    return;
                } else {
                    dropdown.dismiss();
                    return;
                }
        }
    }

    public LayoutListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }
}
