package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class provides an unchecked wrapper for an exception that records no
 * stack trace of its own.
 */
public class WrappedException extends RuntimeException
{
	private final Exception wrapped;
	private static String prefix;

	static
	{
		char temp[];

		temp = "".toCharArray();
		for (int index = 0, len = temp.length; index < len; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 0x53;
					break;

				case 1:
					key = 0x6f;
					break;

				case 2:
					key = 0x40;
					break;

				case 3:
					key = 0x6e;
					break;

				default:
					key = 0x14;
					break;
			}
			temp[index] = ((char) (temp[index] ^ key));
		}
		WrappedException.prefix = new String(temp).intern();
	}

	/**
	 * Creates an instance that wraps the given exception
	 *
	 * @param exception The exception to wrap
	 */
	public WrappedException(Exception exception)
	{
		wrapped = exception;
	}

	/**
	 * Gets the exception wrapped by this instance
	 *
	 * @return The exception wrapped by this instance
	 */
	public Exception getWrapped()
	{
		return wrapped;
	}

	/**
	 * Gets the message for this exception
	 *
	 * @see RuntimeException#getMessage()
	 */
	public String getMessage()
	{
		return wrapped.getMessage();
	}

	/**
	 * Gets the localized message for this exception
	 *
	 * @see RuntimeException#getLocalizedMessage()
	 */
	public String getLocalizedMessage()
	{
		return wrapped.getLocalizedMessage();
	}

	/**
	 * Returns a printable version of this string that only references the
	 * contained exception
	 *
	 * @see RuntimeException#toString()
	 */
	public String toString()
	{
		return prefix + wrapped;
	}

	/**
	 * Prints this exceptions stack trace to standard error
	 *
	 * @see RuntimeException#printStackTrace()
	 */
	public void printStackTrace()
	{
		printStackTrace(System.err);
	}

	/**
	 * Prints this exceptions stack trace to the given stream
	 *
	 * @param stream The stream to print the stack trace to
	 * @see RuntimeException#printStackTrace(PrintStream)
	 */
	public void printStackTrace(PrintStream stream)
	{
		synchronized (stream)
		{
			stream.print(prefix);
			wrapped.printStackTrace(stream);
		}
	}

	/**
	 * Prints this exceptions stack trace to the given writer
	 *
	 * @param writer The writer to print the stack trace to
	 * @see RuntimeException#printStackTrace(PrintWriter)
	 */
	public void printStackTrace(PrintWriter writer)
	{
		synchronized (writer)
		{
			writer.print(prefix);
			wrapped.printStackTrace(writer);
		}
	}

	/**
	 * Fills in stack trace. This is a no-op
	 *
	 * @see RuntimeException#fillInStackTrace()
	 */
	public Throwable fillInStackTrace()
	{
		return this;
	}
}
