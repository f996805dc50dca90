/*
 * Holds a thread reference that is read or cleared under the holder's own lock.
 */
package com.lorrodor.shasta.util;

class ThreadHolder
{

    ThreadHolder (final Thread thread)
    {
        this.thread = thread;
    }

    synchronized Thread getThread ()
    {
        return thread;
    }

    synchronized void clearThread ()
    {
        thread = null;
    }

    private Thread thread;
}
