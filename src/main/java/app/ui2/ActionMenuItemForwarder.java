/*
 * Supplies touch forwarding for two kinds of toolbar view, picked by mode: an action item view or
 * the overflow button. Each hook switches on mode and reaches through the view to its presenter,
 * either to find the popup or to open it when a forwarded gesture invokes the view. In overflow
 * mode a hook also dismisses the popup when forwarding stops.
 */
package app.ui2;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import app.widget.ActionPopupCallback;
import app.widget.ActionPresenter;
import app.widget.RefreshTask;
import app.widget.TouchForwarder;

public final class ActionMenuItemForwarder extends TouchForwarder {
    // 0: forwards touches of an action item view, 1: of the overflow button
    public final int mode;
    public final View view;

    @Override
    public final ClickListener getPopup() {
        switch (this.mode) {
            case 0:
                PopupCallback popupCallback = ((ActionMenuItemView) this.view).m;
                if (popupCallback == null) {
                    return null;
                }
                UvProStatusUpdate actionButtonPopup = ((ActionPopupCallback) popupCallback).presenter.actionButtonPopup;
                if (actionButtonPopup != null) {
                    return actionButtonPopup.getPopup();
                }
                return null;
            default:
                UvProStatusUpdate overflowPopup = ((RefreshTask) this.view).presenter.overflowPopup;
                if (overflowPopup == null) {
                    return null;
                }
                return overflowPopup.getPopup();
        }
    }

    @Override
    public boolean onTouchForward() {
        switch (this.mode) {
            case 1:
                ActionPresenter presenter = ((RefreshTask) this.view).presenter;
                if (presenter.pendingOpen != null) {
                    return false;
                }
                presenter.dismissOverflow();
                return true;
            default:
                return super.onTouchForward();
        }
    }

    @Override
    public final boolean invokeItem() {
        switch (this.mode) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.view;
                ActivityViewModel activityViewModel = actionMenuItemView.k;
                if (activityViewModel == null || !activityViewModel.invokeItem(actionMenuItemView.h)) {
                    return false;
                }
                ClickListener popup = getPopup();
                if (popup == null || !popup.isShowing()) {
                    return false;
                }
                return true;
            default:
                RefreshTask overflowButton = (RefreshTask) this.view;
                overflowButton.presenter.showOverflow();
                return true;
        }
    }

    public ActionMenuItemForwarder(ActionMenuItemView actionMenuItemView) {
        super(actionMenuItemView);
        this.mode = 0;
        this.view = actionMenuItemView;
    }

    public ActionMenuItemForwarder(RefreshTask overflowButton, RefreshTask overflowPopup) {
        super(overflowPopup);
        this.mode = 1;
        this.view = overflowButton;
    }
}
