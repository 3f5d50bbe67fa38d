package com.garnedor.example;

import com.garnedor.example.data.MessageDatabase;

import app.data.messages.MessageRepository;

/** State that outlives a test's application in the test process. */
public final class ProcessState {
    private ProcessState() {
    }

    /** Closes the process-wide message database and forgets it and its repository. */
    public static void closeMessageDatabase() {
        if (MessageDatabase.instance != null) {
            // Opened first: a close while another thread opens the database deadlocks in Room
            // (the opener holds the file lock and waits for the close lock).
            MessageDatabase.instance.getOpenHelper().getWritableDatabase();
            MessageDatabase.instance.close();
        }
        MessageDatabase.instance = null;
        MessageRepository.instance = null;
    }
}
