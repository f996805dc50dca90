/*
 * Unchecked exception whose three printStackTrace overrides print nothing, so any code that dumps
 * its trace stays silent. The message and cause are still stored and can be read.
 */
package com.lorrodor.shasta.util;

import java.io.PrintStream;
import java.io.PrintWriter;

// RuntimeException that prints no stack trace.
public class QuietException extends RuntimeException {

    /* --------------------------------------------------------------------------
     * Constructors
     * -------------------------------------------------------------------------- */
    public QuietException() {
	// Passes nulls, so getMessage and getCause both return null.
	this(null, null);
    }

    public QuietException(String msg) {
	this(msg, null);
    }

    public QuietException(Throwable issue) {
	this(null, issue);
    }

    public QuietException(String msg, Throwable issue) {
	super(msg, issue);
    }

    @Override
    public void printStackTrace() {

    }

    @Override
    public void printStackTrace(PrintStream ps) {

    }

    @Override
    public void printStackTrace(PrintWriter pw) {

    }

}
