// Stand-in for Crashlytics crash reporting: nothing is sent; logged exceptions are printed.
package com.crashlytics.android;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        throwable.printStackTrace();
    }
}
