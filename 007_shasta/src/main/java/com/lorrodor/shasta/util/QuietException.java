package com.lorrodor.shasta.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/** Exception that prints no message on the console. */
public final class QuietException extends RuntimeException {
    /** Unique ID used for object serialization. */
    private static final long serialVersionUID = -6203699644992005262L;

    /** Creates a new instance of QuietException. */
    public QuietException() {
        this(null, null);
    }

    /** Creates a new instance of QuietException with the given message. */
    public QuietException(String message) {
        this(message, null);
    }

    /** Creates a new instance of QuietException with the given root exception. */
    public QuietException(Throwable root) {
        this(null, root);
    }

    /** Creates a new instance of QuietException with the given message and root exception. */
    public QuietException(String message, Throwable root) {
        super(message, root);
    }

    /** Not implemented. */
    @Override
    public void printStackTrace() {
    }

    /** Not implemented. */
    @Override
    public void printStackTrace(PrintStream stream) {
    }

    /** Not implemented. */
    @Override
    public void printStackTrace(PrintWriter stream) {
    }
}
