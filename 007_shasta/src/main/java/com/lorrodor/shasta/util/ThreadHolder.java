/*
 * Holds a thread reference that is read and cleared under the same lock.
 */
package com.lorrodor.shasta.util;

class ThreadHolder {
    private Thread thread;

    ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clearThread() {
        thread = null;
    }
}
