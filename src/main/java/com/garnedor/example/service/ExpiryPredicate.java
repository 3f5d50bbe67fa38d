/*
 * Tests map entries or LabelEntry items for expiry against a nowMs fixed at construction. The kind
 * chooses both the value layout and the age limit. Kind 0 reads the timestamp from the b part of a
 * Pair value. Kinds 1 to 5 treat the value itself as a millisecond timestamp, with limits of
 * 60000, 120000 or 30000 ms. The remaining kind matches labels whose time is already before nowMs.
 */
package com.garnedor.example.service;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui4.LabelEntry;
import java.util.Map;
import kotlin.Pair;

public final class ExpiryPredicate extends Lambda implements Function1 {
    public final int kind;
    public final long nowMs;

    public ExpiryPredicate(long nowMs, int kind) {
        super(1);
        this.kind = kind;
        this.nowMs = nowMs;
    }

    @Override // I1.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "it");
                // For example, nowMs 200000 with a stored time of 130000 gives 70000, which is
                // over 60000, so the entry is expired.
                return Boolean.valueOf(this.nowMs - ((Number) ((Pair) entry.getValue()).getSecond()).longValue() > 60000);
            case 1:
                Map.Entry entry2 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry2, "it");
                return Boolean.valueOf(this.nowMs - ((Number) entry2.getValue()).longValue() > 60000);
            case 2:
                Map.Entry entry3 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry3, "it");
                return Boolean.valueOf(this.nowMs - ((Number) entry3.getValue()).longValue() > 120000);
            case 3:
                Map.Entry entry4 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry4, "it");
                // Only this kind uses >=, so an entry exactly 30000 ms old already counts as
                // expired.
                return Boolean.valueOf(this.nowMs - ((Number) entry4.getValue()).longValue() >= 30000);
            case 4:
                Map.Entry entry5 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry5, "it");
                return Boolean.valueOf(this.nowMs - ((Number) entry5.getValue()).longValue() > 120000);
            case 5:
                Map.Entry entry6 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry6, "it");
                return Boolean.valueOf(this.nowMs - ((Number) entry6.getValue()).longValue() > 120000);
            default:
                LabelEntry labelEntry = (LabelEntry) obj;
                Intrinsics.checkNotNullParameter(labelEntry, "it");
                // The comparison is strict, so a label timed exactly at nowMs is not matched.
                return Boolean.valueOf(labelEntry.timeMs < this.nowMs);
        }
    }
}
