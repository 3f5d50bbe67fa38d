/*
 * Routes each preference change to the matching Js8Api refresh or publish call.
 */
package api;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

/**
 * Reacts to SharedPreferences changes by refreshing the API state and
 * publishing frequency and status updates.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Branches are tried in order and at most one runs: the settingKeys check refreshes,
        // last_frequency publishes frequency before status, the submode and tx-offset keys publish
        // status only, and any other key does nothing.
        if (CollectionsKt.contains(Js8Api.settingKeys, key)) {
            Js8Api.refreshDynamicInfo();
        } else if (Intrinsics.areEqual(key, "last_frequency")) {
            Js8Api.publishFrequency();
            Js8Api.publishStatus();
        } else if ("tx_submode".equals(key) || Intrinsics.areEqual(key, "js8cfg_tx_offset")) {
            Js8Api.publishStatus();
        }

    }
}
