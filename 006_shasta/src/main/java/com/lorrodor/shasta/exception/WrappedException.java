/*
 * Wraps a checked exception in an unchecked one that passes through message and stack trace.
 * getMessage and getLocalizedMessage delegate to the wrapped exception, while toString and
 * printStackTrace put the decoded prefix before the wrapped exception's own output.
 */
package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends RuntimeException {

    private final Exception wrapped;

    private static final String stringTable = decode();

    public WrappedException(Exception ex) {
        wrapped = ex;
    }

    public Exception getWrapped() {
        return wrapped;
    }

    public String getMessage() {
        return wrapped.getMessage();
    }

    public String getLocalizedMessage() {
        return wrapped.getLocalizedMessage();
    }

    public String toString() {
        return stringTable + wrapped;
    }
    
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream s) {
        // Locking the stream keeps the prefix and the wrapped trace together when other writers
        // also lock it.
        synchronized (s) {
            s.print(stringTable);
            wrapped.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            s.print(stringTable);
            wrapped.printStackTrace(s);
        }
    }

    /**
     * Returning this without recording a trace leaves the wrapper with no stack of its own;
     * printed traces come only from the wrapped exception.
     */
    public Throwable fillInStackTrace() {
        return this;
    }

    private static final String decode() {
        String str = "";
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= String.valueOf(new char[] { 86, 10, 108, 55, 123 }).charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
