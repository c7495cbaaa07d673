/*
 * Runs AppStart's single test method through JUnit from a plain main method. It prints each
 * failure's message to standard error, then a one-line verdict, and exits with 0 on success and 1
 * otherwise.
 */
package com.allelor.mobilize.target;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start here: boots Robolectric through JUnit, launches the manifest's launcher activity
 * and prints what its first screen shows (see AppStart).
 */
public class Start {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppStart.class, "launcherShowsFirstScreen"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getMessage());
        }
        System.out.println(r.wasSuccessful() ? "START OK" : "START FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
