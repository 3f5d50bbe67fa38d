package com.garnedor.example.service;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The calls already worked: the QSO log js8call.log (CSV, call in the fifth column) by call. */
public final class CallHistory {
    public static final CallHistory INSTANCE = new CallHistory();

    /** Each logged call, upper case, with its last log line; empty when there is no log. */
    public Map<String, String> load(Context context) {
        Map<String, String> calls = new LinkedHashMap<>();
        File log = new File(context.getFilesDir(), "js8call.log");
        if (!log.exists()) {
            return calls;
        }
        try {
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                String[] columns = line.split(",", -1);
                if (columns.length > 4 && !columns[4].trim().isEmpty()) {
                    calls.put(columns[4].trim().toUpperCase(Locale.ROOT), line);
                }
            }
        } catch (IOException ignored) {
            // An unreadable log counts as no worked calls.
        }
        return calls;
    }

    private CallHistory() {
    }
}
