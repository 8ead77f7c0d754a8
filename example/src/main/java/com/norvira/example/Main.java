package com.norvira.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs a calls file under Robolectric: {@code Main <calls file>} or {@code -Dcalls=<calls file>}.
 */
public class Main {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty(RunCalls.CALLS, args[0]);
        }
        Result result = new JUnitCore().run(RunCalls.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
