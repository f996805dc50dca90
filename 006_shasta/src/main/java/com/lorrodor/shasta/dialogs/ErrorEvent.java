package com.lorrodor.shasta.dialogs;

import java.util.EventObject;

/**
 * An error event is an event passed to the error handler
 * and encapsulates all information about an error condition
 * that has occurred
 */
public class ErrorEvent extends EventObject {

	// The inactive status state
	public static final int STATE_IDLE = 0;
	// The executing status state
	public static final int STATE_RUNNING = 1;
	// The done status state
	public static final int STATE_DONE = 2;
	// The failed status state
	public static final int STATE_FAILED = 3;

	// The event state
	private int state;
	// The error
	private Exception error;
	// The triggerer
	private JobSummary handler;

	// Global strings
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "" };

		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decodeChars(encoded[i].toCharArray());
		}
	}// static

	/**
	 * Constructor
	 * 
	 * @param source
	 *            The event source
	 */
	public ErrorEvent(UpdateChecker source) {
		super(source);
		// Local initialization
		state = ErrorEvent.STATE_IDLE;
	}// public ErrorEvent(UpdateChecker source)

	/**
	 * Get the event state
	 * 
	 * @return The event state
	 */
	public final int getState() {
		return state;
	}// public final int getState()

	/**
	 * Set the event state
	 * 
	 * @param value
	 *            The new state
	 */
	public final void setState(int value) {
		state = value;
	}// public final void setState(int value)

	/**
	 * Get the error info
	 * 
	 * @return The info
	 */
	public Exception getError() {
		return error;
	}// public Exception getError()

	/**
	 * Set the error info
	 * 
	 * @param value
	 *            The new error info
	 */
	public void setError(Exception value) {
		error = value;
	}// public void setError(Exception value)

	/**
	 * Get the triggerer
	 * 
	 * @return The triggerer item
	 */
	public JobSummary getHandler() {
		return handler;
	}// public JobSummary getHandler()

	/**
	 * Set the triggerer
	 * 
	 * @param value
	 *            The new triggerer info
	 */
	public void setHandler(JobSummary value) {
		handler = value;
	}// public void setHandler(JobSummary value)

	/**
	 * String representation
	 */
	@Override
	public String toString() {
		StringBuffer text = new StringBuffer();
		// Prepare the header
		text.append(strings[5]);
		if (state == ErrorEvent.STATE_IDLE) {
			text.append(strings[4]);
		} else if (state == ErrorEvent.STATE_RUNNING) {
			text.append(strings[3]);
		} else if (state == ErrorEvent.STATE_DONE) {
			text.append(strings[1]);
		} else if (state == ErrorEvent.STATE_FAILED) {
			text.append(strings[2]);
		}

		// Append the error message
		if (error != null) {
			text.append(strings[0] + error.getMessage());
		}// if(error != null)
		return text.toString();
	}// public String toString()

	/**
	 * Decode chars
	 * 
	 * @param chars
	 * 
	 * @return Text
	 */
	private static String decodeChars(final char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char ch = chars[i];
			int key = (i % 5 == 0) ? 0x8
					: ((i % 5 == 1) ? 0x34
							: ((i % 5 == 2) ? 0x3F
									: (i % 5 == 3) ? 0x79
											: 0x8));
			chars[i] = (char) (ch ^ key);
		}

		return new String(chars).intern();
	}
}// class ErrorEvent extends EventObject
