package com.garnedor.example.service;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The directed commands a decode can carry, by upper-case text, with their codes (-1 for the
 * broadcast ones, which are not directed).
 */
final class CommandTable {
    static final Map<String, Integer> commandCodes = new LinkedHashMap<>();
    /** Codes whose text after the command is the whole payload (reports and answers). */
    static final Set<Integer> specialCodes = new HashSet<>();
    private static final String[] COMMANDS = {"SNR?", "INFO?", "GRID?", "STATUS?", "HEARING?", ">", "MSG", "MSG TO:",
        "QUERY CALL", "QUERY MSGS", "QUERY MSG", "QUERY", "AGN?", "QSL?", "QSL", "YES", "NO", "HW CPY?", "RR", "FB", "73",
        "SK", "DIT DIT", "SNR", "INFO", "GRID", "STATUS", "HEARING", "ACK", "NACK", "CMD", "?", ""};

    static {
        for (int i = 0; i < COMMANDS.length; i++) {
            commandCodes.put(COMMANDS[i], i);
        }
        for (String broadcast : new String[]{"HEARTBEAT", "HB", "CQ"}) {
            commandCodes.put(broadcast, -1);
        }
        for (String report : Arrays.asList("SNR", "INFO", "GRID", "STATUS", "HEARING")) {
            specialCodes.add(commandCodes.get(report));
        }
    }

    static int code(String command) {
        Integer code = commandCodes.get(command);
        return code == null ? -1 : code;
    }

    private CommandTable() {
    }
}
