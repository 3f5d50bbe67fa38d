/*
 * The map screen's preference listeners. Kind 3 (Js8MapFragment) gives the map the dial frequency
 * saved under "last_frequency"; kind 4 (Js8MapView) redraws the map after any setting changes, so
 * map options take effect at once.
 */
package com.garnedor.example.service;

import android.content.SharedPreferences;

import com.garnedor.example.js8ui.Js8MapFragment;
import com.garnedor.example.js8ui.Js8MapView;

import kotlin.text.StringsKt;

public final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public SettingsChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (kind == 3) {
            Js8MapView map = ((Js8MapFragment) target).mapView;
            String hz = "last_frequency".equals(key) ? prefs.getString(key, null) : null;
            Long dialHz = hz != null ? StringsKt.toLongOrNull(hz) : null;
            if (map != null && dialHz != null) {
                map.setDialHz(dialHz);
            }
        } else {
            ((Js8MapView) target).invalidate();
        }
    }
}
