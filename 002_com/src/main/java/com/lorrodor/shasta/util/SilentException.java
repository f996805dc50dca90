/*
 * Unchecked exception that keeps its message and cause for getMessage and getCause, while all
 * three printStackTrace overloads print nothing.
 */
package com.lorrodor.shasta.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception that does not print its stack trace.
 */
public class SilentException extends RuntimeException {
    /**
     * Message and cause are both null.
     */
    public SilentException() {
        this(null, null);
    }

    public SilentException(String s) {
        this(s, null);
    }

    public SilentException(Throwable throwable) {
        this(null, throwable);
    }

    /**
     * Every other constructor delegates here.
     */
    public SilentException(String s, Throwable throwable) {
        super(s, throwable);
    }

    @Override
    public void printStackTrace() {
        //do nothing
    }

    @Override
    public void printStackTrace(PrintStream printStream) {
        //do nothing
    }

    @Override
    public void printStackTrace(PrintWriter printWriter) {
        //do nothing
    }
}
