/*
 * Unchecked wrapper that lets a checked Exception travel through code that cannot declare it. Its
 * message, text and stack trace are those of the wrapped exception, with a fixed prefix added to
 * the text and the trace. fillInStackTrace returns this without recording any frames, so only the
 * wrapped exception's trace is ever shown.
 */
package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends RuntimeException {

    /**
     * Must not be null, because every overridden method calls into it.
     */
    private final Exception wrapped;

    public WrappedException(Exception wrapped) {
        this.wrapped = wrapped;
    }

    public Exception getWrapped() {
        return wrapped;
    }

    @Override
    public String getMessage() {
        return wrapped.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return wrapped.getLocalizedMessage();
    }

    @Override
    public String toString() {
        return prefix + wrapped;
    }

    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream out) {
        // Locks the stream so the prefix and the trace are not interleaved with output from other
        // threads.
        synchronized (out) {
            out.print(prefix);
            wrapped.printStackTrace(out);
        }
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        synchronized (out) {
            out.print(prefix);
            wrapped.printStackTrace(out);
        }
    }

    /**
     * Throwable's constructor calls this, so the wrapper never captures its own frames.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }

    /**
     * Assigned at class initialization, before any instance exists, so the methods above always
     * see it set.
     */
    private static final String prefix = decode("");

    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ ((i % 5 == 0) ? 125 : (((i % 5 == 1) ? 106 : (((i % 5 == 2) ? 10 : (((i % 5 == 3) ? 37 : 7))))))));
        }
        return (new String(c)).intern();
    }

}
