/*
 * Turns a two-argument callback into one sendCommand call on the service. The command and a skip
 * count come in as call arguments. The sender, recipient, offset and SNR come from the held
 * PendingGroup, and the prefix is fixed at construction. The command list is cut down by the skip
 * count before it is joined into the single argument string.
 */
package com.garnedor.example.service;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Forwards a group command to the service, joining the remaining words after the given count as arguments. */
public final class CommandSendLambda extends Lambda implements Function2 {
    public final List commands;
    public final String prefix;
    public final JS8EngineService service;
    public final PendingGroup settings;

    public CommandSendLambda(JS8EngineService service, PendingGroup settings, List commands, String prefix) {
        super(2);
        this.service = service;
        this.settings = settings;
        this.commands = commands;
        this.prefix = prefix;
    }

    @Override // I1.Function2
    public final Object invoke(Object commandValue, Object countValue) {
        String command = (String) commandValue;
        // The count may arrive as any Number boxing; only its int value is used.
        int skip = ((Number) countValue).intValue();
        Intrinsics.checkNotNullParameter(command, "command");
        String from = this.settings.from;
        String args = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.drop(this.commands, skip), " ", "", "", -1, "...", null);
        AtomicInteger counter = JS8EngineService.requestCounter;
        JS8EngineService service = this.service;
        String prefix = this.prefix;
        int offset = this.settings.offset;
        service.sendCommand(command, from, this.settings.to, args, offset, this.settings.snr, prefix);
        // The result is always TRUE, whatever sendCommand did.
        return Boolean.TRUE;
    }
}
