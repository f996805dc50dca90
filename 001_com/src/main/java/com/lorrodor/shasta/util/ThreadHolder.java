/*
 * Holds a Thread reference that can be read or cleared from other threads. Both accessors
 * synchronize on the holder, and once cleared getThread returns null, since only the constructor
 * sets the field.
 */
package com.lorrodor.shasta.util;

final class ThreadHolder {

    private Thread thread;

    ThreadHolder(final Thread thread) {
        this.thread = thread;
    }

    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clearThread() {
        thread = null;
    }
}
