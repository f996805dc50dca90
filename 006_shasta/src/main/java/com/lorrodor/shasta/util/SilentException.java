/*
 * An unchecked exception with an optional message and cause whose printStackTrace overloads print
 * nothing. Code that reports errors by printing stack traces therefore stays quiet for it, while
 * getMessage and getCause still work as usual.
 */
package com.lorrodor.shasta.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SilentException extends RuntimeException
{
    public SilentException() {
        this(null, null);
    }
    
    public SilentException(final String s) {
        this(s, null);
    }
    
    public SilentException(final Throwable t) {
        this(null, t);
    }
    
    public SilentException(final String s, final Throwable t) {
        super(s, t);
    }
    
    @Override
    public void printStackTrace() {
    }
    
    @Override
    public void printStackTrace(final PrintStream s) {
    }
    
    @Override
    public void printStackTrace(final PrintWriter s) {
    }
}
