/*
 * The menu screen's "Exit" entry: finishes the hosting activity.
 */
package com.garnedor.example.js8ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * super(0) gives the Kotlin function object an arity of zero, so invoke is called without
 * arguments.
 */
public final class MenuExitAction extends Lambda<Unit> implements Function0<Unit> {
    private final Js8MenuFragment fragment;

    public MenuExitAction(Js8MenuFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        // requireActivity throws IllegalStateException when the fragment is detached, so this
        // entry works only while the menu fragment is in an activity.
        fragment.requireActivity().finish();
        return Unit.INSTANCE;
    }
}
