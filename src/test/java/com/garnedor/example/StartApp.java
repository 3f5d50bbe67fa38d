/*
 * Runs the AppStart test class through JUnit from a plain main method, printing each failure's
 * stack trace to standard error and exiting with 0 on success and 1 otherwise.
 */
package com.garnedor.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** "start": mvn -q test-compile exec:exec@start */
public final class StartApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppStart.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
