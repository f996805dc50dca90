package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception that wraps another exception, which can be a checked or runtime exception, and generates an exception message string
 * made of a fixed prefix followed by the wrapped exception's string.
 */
public final class WrappedException extends RuntimeException
{
    private final Exception exception;

    static
    {
        {
            char[] key = "".toCharArray();
            int keyLength = key.length;
            for (int i = 0; i < keyLength; i++)
            {
                key[i] ^= i % 5 == 0 ? 58 : i % 5 == 1 ? 16 : i % 5 == 2 ? 19 : i % 5 == 3 ? 115 : 13;
            }
            prefix = new String(key).intern();
        }
    }

    private static final String prefix;

    public WrappedException(final Exception e)
    {
        super();
        exception = e;
    }

    public Exception getException()
    {
        return exception;
    }

    public String getMessage()
    {
        return exception.getMessage();
    }

    public String getLocalizedMessage()
    {
        return exception.getLocalizedMessage();
    }

    public String toString()
    {
        return prefix + exception; // uses exception.toString() to get the proper value
    }

    public Throwable fillInStackTrace()
    {
        // No stack trace of its own; the wrapped exception's trace is printed instead.
        return this;
    }

    public void printStackTrace()
    {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream s)
    {
        synchronized (s)
        {
            s.print(prefix);
            exception.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s)
    {
        synchronized (s)
        {
            s.print(prefix);
            exception.printStackTrace(s);
        }
    }

}
