package com.garnedor.example.js8ui;

import androidx.navigation.NavController;

import com.garnedor.example.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** An entry of the menu screen that opens a screen: 1 Station, 2 Messages, 3 Decoded, 4 TX queue. */
public final class NavAction extends Lambda<Unit> implements Function0<Unit> {
    private final NavController nav;
    private final int kind;

    public NavAction(NavController nav, int kind) {
        super(0);
        this.nav = nav;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        int[] destinations = {R.id.Js8Settings, R.id.navigation_messages, R.id.decodeFragment, R.id.transmitFragment};
        nav.navigate(destinations[kind - 1]);
        return Unit.INSTANCE;
    }
}
