/*
 * Records mailbox group delivery for the message identified by timestampMs. For local delivery, it
 * adds the upper-cased call to the delivered-groups set from MessageStore and stores the set back
 * as comma-joined text in a preference keyed by the timestamp. Otherwise it launches a ServiceJob
 * for that timestamp in relayEngine's scope.
 */
package com.garnedor.example.service;

import kotlin.collections.CollectionsKt;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.data.messages.MessageStore;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class MailboxDeliveryTask extends Lambda implements Function0 {
    public final String call;
    public final JS8EngineService engine;
    public final boolean localDelivery;
    public final JS8EngineService relayEngine;
    public final long timestampMs;

    public MailboxDeliveryTask(boolean localDelivery, JS8EngineService engine, long timestampMs, String call, JS8EngineService relayEngine) {
        super(0);
        this.localDelivery = localDelivery;
        this.engine = engine;
        this.timestampMs = timestampMs;
        this.call = call;
        this.relayEngine = relayEngine;
    }

    @Override // I1.Function0
    public final Object invoke() {
        boolean local = this.localDelivery;
        long timestamp = this.timestampMs;
        JS8EngineService service = this.engine;
        if (local) {
            Intrinsics.checkNotNullParameter(service, "context");
            String str = this.call;
            Intrinsics.checkNotNullParameter(str, "call");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
            Set deliveredGroups = MessageStore.INSTANCE.getDeliveredGroups(service, timestamp);
            // Locale.ROOT keeps upper-casing independent of the device language, which matters for
            // letters such as the Turkish dotted i.
            String upperCase = str.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            Set updatedGroups = SetsKt.plus(deliveredGroups, upperCase);
            String joined = CollectionsKt.joinToString(updatedGroups, ",", "", "", -1, "...", null);
            // Timestamp 42 stores the list under js8mailbox_group_delivered_42. apply updates the
            // in-memory preferences at once and writes to disk in the background.
            prefs.edit().putString("js8mailbox_group_delivered_" + timestamp, joined).apply();
        } else {
            // The job receives engine as its service but is launched in relayEngine's scope; the
            // two fields may refer to different objects.
            BuildersKt.launch(this.relayEngine.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServiceJob(service, timestamp));
        }
        return Unit.INSTANCE;
    }
}
