package com.garnedor.example.service;

import java.util.LinkedHashMap;
import java.util.Map;

/** An auto-reply waiting for the operator's confirmation (ACTION_AUTOREPLY_CONFIRM_ANSWER). */
public final class PendingCommand {
    private static final Map<Integer, PendingCommand> waiting = new LinkedHashMap<>();
    private static int nextId;
    public final int id;
    public final String command;

    public PendingCommand(String command) {
        synchronized (waiting) {
            this.id = ++nextId;
            waiting.put(id, this);
        }
        this.command = command;
    }

    /** The command waiting under id (left waiting), or null. */
    public static PendingCommand find(int id) {
        synchronized (waiting) {
            return waiting.get(id);
        }
    }

    /** Removes and returns the command waiting under id, or null. */
    public static PendingCommand take(int id) {
        synchronized (waiting) {
            return waiting.remove(id);
        }
    }
}
