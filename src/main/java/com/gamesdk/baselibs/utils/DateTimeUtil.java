package com.gamesdk.baselibs.utils;

public class DateTimeUtil {

    /**
     * Whole seconds in the given milliseconds.
     */
    public static long getSecond(long millis) {
        // Truncates toward zero: 1999 gives 1, and -1500 gives -1.
        return millis / 1000;
    }

    /**
     * The current Unix time in seconds.
     */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
