/*
 * Decides, one map entry at a time, whether a pending message (kind 0) or pending group (any other
 * kind) should be removed, measuring age against the nowMs captured at construction. An entry
 * older than 60000 ms that still holds items is appended to the shared staleEntries list and
 * reported for removal, so the caller can process it after the sweep. An empty or recently updated
 * entry is kept until its age passes 90000 ms. Both branches apply the same thresholds.
 */
package com.garnedor.example.service;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import java.util.ArrayList;
import java.util.Map;

public final class StaleEntryPredicate extends Lambda implements Function1 {
    public final int kind;
    public final long nowMs;
    /**
     * Filled as a side effect of invoke; the caller owns it and reads it after iterating.
     */
    public final ArrayList staleEntries;

    public StaleEntryPredicate(int kind, long nowMs, ArrayList staleEntries) {
        super(1);
        this.kind = kind;
        this.nowMs = nowMs;
        this.staleEntries = staleEntries;
    }

    @Override // I1.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "<name for destructuring parameter 0>");
                PendingMessage pendingMessage = (PendingMessage) entry.getValue();
                // For example, nowMs 100000 and lastUpdateMs 30000 give an age of 70000. With
                // items, the entry is collected and removed; without items, 70000 is not over
                // 90000, so it is kept.
                long messageAge = this.nowMs - pendingMessage.lastUpdateMs;
                boolean remove = true;
                // Stale entries that still hold items are handed out before removal
                if (60000 < messageAge && !pendingMessage.items.isEmpty()) {
                    this.staleEntries.add(pendingMessage);
                } else {
                    // Reached when the entry is at most 60000 ms old or has no items; removal then
                    // waits for the longer limit.
                    remove = 90000 < messageAge;
                }
                return Boolean.valueOf(remove);
            default:
                Map.Entry groupEntry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(groupEntry, "<name for destructuring parameter 0>");
                PendingGroup pendingGroup = (PendingGroup) groupEntry.getValue();
                long groupAge = this.nowMs - pendingGroup.lastUpdateMs;
                boolean removeGroup = true;
                if (60000 < groupAge && !pendingGroup.items.isEmpty()) {
                    this.staleEntries.add(pendingGroup);
                } else {
                    removeGroup = 90000 < groupAge;
                }
                return Boolean.valueOf(removeGroup);
        }
    }
}
