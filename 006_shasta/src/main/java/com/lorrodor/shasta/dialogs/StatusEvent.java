package com.lorrodor.shasta.dialogs;

import java.util.EventObject;

/**
 * A status event is an event passed to the status observer
 * after some event occurs that is of interest to the
 * observer
 */
public class StatusEvent extends EventObject {

	// The idle state
	public static final int STATE_IDLE = 0;
	// The running state
	public static final int STATE_RUNNING = 1;
	// The done state
	public static final int STATE_DONE = 2;
	// The failed state
	public static final int STATE_FAILED = 3;

	// The event kind
	private int kind;
	// The status message
	private String message;
	// The start time
	private long startTime;
	// The end time
	private long endTime;

	// Global strings
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "" };

		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decodeChars(encoded[i].toCharArray());
		}
	}// static

	/**
	 * Constructor
	 */
	public StatusEvent(ResourceDownloader source, int kind) {
		this(source, kind, null);
	}// public StatusEvent(ResourceDownloader source, int kind)

	/**
	 * Constructor
	 */
	public StatusEvent(ResourceDownloader source, int kind,
			String message) {
		this(source, kind, message, 0, 0);
	}// public StatusEvent(ResourceDownloader source, int kind, String mess)

	/**
	 * Constructor
	 */
	public StatusEvent(ResourceDownloader source, int kind,
			String message, long endTime, long startTime) {
		super(source);

		// Save the local data
		this.kind = kind;
		this.message = message;
		this.startTime = startTime;
		this.endTime = endTime;
	}// public StatusEvent(ResourceDownloader source, int kind, String mess)

	/**
	 * Get the event kind
	 */
	public final int getKind() {
		return kind;
	}// public final int getKind()

	/**
	 * Get the event message
	 */
	public final String getMessage() {
		return message;
	}// public final String getMessage()

	/**
	 * Get the event start time
	 */
	public final long getStartTime() {
		return startTime;
	}// public final long getStartTime()

	/**
	 * Get the event end time
	 */
	public final long getEndTime() {
		return endTime;
	}// public final long getEndTime()

	/**
	 * To string
	 */
	@Override
	public String toString() {
		StringBuffer text = new StringBuffer();
		// Set the state
		text.append(strings[0]);
		if (kind == STATE_IDLE) {
			text.append(strings[1]);
		} else if (kind == STATE_RUNNING) {
			text.append(strings[3]);
		} else if (kind == STATE_DONE) {
			text.append(strings[6]);
		} else if (kind == STATE_FAILED) {
			text.append(strings[7]);
		}

		// Append the tail
		text.append(strings[4]);
		text.append(startTime);
		text.append(strings[5]);
		text.append(endTime);
		text.append(strings[2]);
		text.append(message);

		// Return the text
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
			int key = (i % 5 == 0) ? 0x78
					: ((i % 5 == 1) ? 0x67
							: ((i % 5 == 2) ? 0x58
									: (i % 5 == 3) ? 0x5C
											: 0x22));
			chars[i] = (char) (ch ^ key);
		}

		return new String(chars).intern();
	}
}// class StatusEvent
