/*
 * Lets a checked exception travel as a RuntimeException while presenting the wrapped one: the
 * message, the localized message, toString and every stack-trace print delegate to the stored
 * exception, and toString and the prints add a fixed prefix. fillInStackTrace records nothing, so
 * the wrapper has no trace of its own.
 */
package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps a regular exception in a RuntimeException.
 */
public class WrappedException extends RuntimeException {

    /**
     * Kept in its own field and never passed to the superclass, so Throwable.getCause returns
     * null; use getWrappedException.
     */
    private final Exception cause;

    public WrappedException(Exception cause) {
        this.cause = cause;
    }

    public Exception getWrappedException() {
        return cause;
    }

    @Override
    public String getMessage() {
        return cause.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return cause.getLocalizedMessage();
    }

    @Override
    public String toString() {
        return prefix + cause;
    }

    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // Locking the stream keeps the prefix and the wrapped trace together when other threads
        // print to the same stream under its lock.
        synchronized (s) {
            s.print(prefix);
            cause.printStackTrace(s);
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            s.print(prefix);
            cause.printStackTrace(s);
        }
    }

    @Override
    public Throwable fillInStackTrace() {
        return this;
    }

    private static final String prefix = libCaesar("");

    private static String libCaesar(String data) {
        char[] ch = data.toCharArray();
        for (int i = 0, len = ch.length; i < len; i++)
            ch[i] ^= "*h\u00178=".charAt(i % 5);
        return new String(ch).intern();
    }
}
