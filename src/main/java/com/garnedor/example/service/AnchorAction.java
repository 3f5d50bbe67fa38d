/*
 * Opens a popup at a press anchor once the anchor is in the layout: ChatLongClickListener posts it
 * (kind 4) after pinning a one-pixel anchor view at the last press point of the message window.
 * While the fragment is still added, the menu function gets the anchor; otherwise the anchor is
 * taken out of the content frame again, as the menu's dismiss listener would have done.
 */
package com.garnedor.example.service;

import android.view.View;
import android.widget.FrameLayout;

import com.garnedor.example.js8ui.Js8MainFragment;

import kotlin.jvm.functions.Function1;

public final class AnchorAction implements Runnable {
    public final Js8MainFragment fragment;
    public final Function1 menu;
    public final View anchor;
    public final FrameLayout frame;
    public final int kind;

    public AnchorAction(Js8MainFragment fragment, Function1 menu, View anchor, FrameLayout frame, int kind) {
        this.fragment = fragment;
        this.menu = menu;
        this.anchor = anchor;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            menu.invoke(anchor);
        } else {
            frame.removeView(anchor);
        }
    }
}
