package com.garnedor.example;

import com.garnedor.example.data.MessageDatabase;

import app.data.messages.MessageRepository;

/** State that outlives a test's application in the test process. */
public final class ProcessState {
    private ProcessState() {
    }

    /** Closes the process-wide message database and forgets it and its repository. */
    public static void closeMessageDatabase() {
        if (MessageDatabase.instance != null) MessageDatabase.instance.close();
        MessageDatabase.instance = null;
        MessageRepository.instance = null;
    }
}
