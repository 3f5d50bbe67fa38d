/*
 * Pairs one line of outgoing text with its creation time in milliseconds. sendQueued compares that
 * time with System.currentTimeMillis to drop old lines.
 */
package com.garnedor.example.service;

import kotlin.jvm.internal.Intrinsics;

public final class TimedMessage {
    public final long timestampMs;
    public final String text;

    public TimedMessage(long timestampMs, String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.timestampMs = timestampMs;
    }
}
