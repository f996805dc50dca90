/*
 * Unchecked wrapper that lets a checked Exception pass through code that cannot declare it. It
 * presents the wrapped exception's messages and stack trace as its own, behind a fixed prefix. It
 * keeps its own cause field instead of Throwable's, so getCause returns null, and the report
 * builder treats it as a single exception whose printed trace is the wrapped one.
 */
package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A RuntimeException that wraps another Exception.
 */
public class WrappedException extends RuntimeException {

    private final Exception cause;

    public WrappedException(Exception cause) {
        this.cause = cause;
    }

    public Exception getWrapped() {
        return cause;
    }

    public String getMessage() {
        return cause.getMessage();
    }

    public String getLocalizedMessage() {
        return cause.getLocalizedMessage();
    }

    /**
     * A fixed prefix followed by the wrapped exception's own toString.
     */
    public String toString() {
        return strings + cause;
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream s) {
        // Locking the stream keeps the prefix and the wrapped trace together when several threads
        // print to it at once.
        synchronized (s) {
            s.print(strings);
            cause.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            s.print(strings);
            cause.printStackTrace(s);
        }
    }

    /**
     * No frames are captured, so construction is cheap and getStackTrace is empty; an empty trace
     * also never matches the frame check in ExceptionReporter.isIgnored.
     */
    public Throwable fillInStackTrace() {
        return this;
    }

    private final static String strings =
        decodeString("".toCharArray());


    private static String decodeString(char[] data)
    {
        String result;
        int moveBits;

        for( int t=0; t<data.length; t++ )
        {
            switch( t%5 )
            {
                case 0:  moveBits = 52; break;
                case 1:  moveBits = 22; break;
                case 2:  moveBits = 40; break;
                case 3:  moveBits = 81; break;
                default: moveBits = 106; break;
            }

            data[t] ^= moveBits;
        }

        result = new String(data);
        return result.intern();
    }

}
