package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Adds a string prefix to an existing exception while preserving its actual stack trace.
 */
public final class WrappedException
	extends RuntimeException {

	private static final long serialVersionUID = -4129023576166118424L;

	private final Exception wrapped;
	
	private static final String prefix;

	// The prefix is stored obfuscated and decoded on class load
	static {
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 22;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		prefix = new String(cs).intern();
	}
	
	// Constructors
	// --------------------------------------------------------------------------------

	public WrappedException(
		final Exception wrapped) {
		this.wrapped = wrapped;
	}

	public Exception getWrapped() {
		return wrapped;
	}

	// Exception methods
	// --------------------------------------------------------------------------------
	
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
	public void printStackTrace(
		final PrintStream stream) {
		synchronized (stream) {
			stream.print(prefix);
			wrapped.printStackTrace(stream);
		}
	}

	@Override
	public void printStackTrace(
		final PrintWriter writer) {
		synchronized (writer) {
			writer.print(prefix);
			wrapped.printStackTrace(writer);
		}
	}
	
	// Ignored methods
	// --------------------------------------------------------------------------------

	/**
	 * Will NOT fill in stack trace but instead return the current instance of this exception.
	 */
	@Override
	public Throwable fillInStackTrace() {
		return this;
	}
}
