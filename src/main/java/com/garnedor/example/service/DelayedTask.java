package com.garnedor.example.service;

import android.widget.ImageView;

import com.garnedor.example.MainActivity;

import kotlin.jvm.internal.Ref;

/**
 * The splash screen's one-second timeout (kind 3, posted on the logo by SettingsValidationLambda
 * mode 0): unless the exit animation has started by then (intro set by SplashExitListener), the
 * splash stops waiting (ready).
 */
public final class DelayedTask implements Runnable {
    public final Ref.BooleanRef intro;
    public final Ref.BooleanRef ready;
    public final MainActivity activity;
    public final ImageView logo;
    public final int kind;

    public DelayedTask(Ref.BooleanRef intro, Ref.BooleanRef ready, MainActivity activity, ImageView logo, int kind) {
        this.intro = intro;
        this.ready = ready;
        this.activity = activity;
        this.logo = logo;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!intro.element) {
            ready.element = true;
        }
    }
}
