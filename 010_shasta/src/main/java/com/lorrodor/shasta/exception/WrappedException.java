/*
 * Unchecked wrapper that lets a checked Exception pass through code that cannot declare it.
 * Message, localized message and stack trace all come from the wrapped exception, and toString and
 * printed traces add a fixed prefix.
 */
package com.lorrodor.shasta.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends RuntimeException {

	public WrappedException(Exception ex) {
		this.wrapped = ex;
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
		return prefix + wrapped;
	}
	
	public void printStackTrace() {
		printStackTrace(System.err);
	}
	
	public void printStackTrace(PrintStream out) {
		// Locking the stream keeps the prefix and the trace together when other threads print to
		// the same stream.
		synchronized (out) {
			out.print(prefix);
			wrapped.printStackTrace(out);
		}
	}

	public void printStackTrace(PrintWriter out) {
		synchronized (out) {
			out.print(prefix);
			wrapped.printStackTrace(out);
		}
	}
	
	/**
	 * Returning this without recording a stack skips capturing the wrapper's own frames, which
	 * printStackTrace never shows anyway.
	 */
	public Throwable fillInStackTrace() {
		return this;
	}
	
	private final Exception wrapped;
	
	private static final String prefix = decode("");

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 118; break;
			case 1: key = 105; break;
			case 2: key = 123; break;
			case 3: key = 45; break;
			default: key = 37; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
