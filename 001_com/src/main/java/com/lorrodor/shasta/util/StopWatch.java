package com.lorrodor.shasta.util;

/**
 * A convenience tool to time operations.
 */
 
public final class StopWatch
{

    private static long startTime = 0L;

    /**
     * Starts the timer.
     */

    public static void start()
    {
        StopWatch.startTime = System.currentTimeMillis();
    }

    /**
     * Marks a time lap.
     * @return the time in milliseconds since the last hit.
     */

    public static long lap()
    {
        long last = startTime;
        startTime = System.currentTimeMillis();
        return startTime-last;
    }

    /**
     * Returns the current time since the timer was last started or lapped.
     * @return the time in milliseconds since the last start or lap.
     */

    public static long elapsed()
    {
        return System.currentTimeMillis() - startTime;
    }
}
