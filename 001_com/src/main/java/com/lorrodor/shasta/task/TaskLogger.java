/*
 * Observer that writes task lifecycle to a log4j logger. Registration (type 1) and removal (type
 * 7) events are logged at info level, while progress events (type 3) are logged only when verbose
 * is on, as a whole percentage. The logger is created in the static block, after the strings
 * table, and both are built with the same decoding helpers.
 */
package com.lorrodor.shasta.task;

import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

public final class TaskLogger implements ResultObserver {
	
	private static Logger logger;

	/**
	 * Per instance and off by default, so progress events are ignored until setVerbose(true).
	 */
	private boolean verbose = false;

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	@Override
	public void onTaskEvent(ProgressEvent event) {
		boolean flag = Task.dispatchFlag;
		Task task = event.getTask();
		int type = event.getType();
		if (type == 1) {
			logger.info(strings[0] + task.getName() + strings[2]);
			if (!flag) {
				return;
			}
		}
		if (type == 7) {
			logger.info(strings[0] + task.getName() + strings[3]);
			if (!flag) {
				return;
			}
		}
		if (type == 3) {
			if (isVerbose()) {
				double value = (double) task.getValue();
				double range = (double) (task.getMaximum() - task.getMinimum());
				// The value is divided by the width of the range and truncated: value 25 in 0..50
				// gives 50. Equal minimum and maximum make the divisor zero, and in double
				// arithmetic the cast then gives Integer.MAX_VALUE for a positive value and 0 for
				// a value of 0.
				int percent = (int) ((value / range) * 100);
				logger.info(strings[0] + task.getName() + strings[1] + percent + "");
			}
		}
	}

	private static final String[] strings = new String[] { decodeString(toMutableChars("")),
	                decodeString(toMutableChars("")),
	                decodeString(toMutableChars("")),
	                decodeString(toMutableChars("")) };

	static {
		logger = LoggerFactory.getLogger(decodeString(toMutableChars("")));
	}

	/**
	 * A one-character input gets an extra XOR with a fixed key before decodeString; longer inputs
	 * pass through unchanged.
	 */
	private static char[] toMutableChars(String text) {
		char[] chars = text.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 93;
		}
		return chars;
	}

	/**
	 * Same positional five-key XOR as the other task classes, with its own keys; writes into the
	 * given array.
	 */
	private static String decodeString(char[] chars) {
		int index = 0;
		int length = chars.length;
		while (index < length) {
			char ch = chars[index];
			switch (index % 5) {
				case 0: {
					ch ^= 24;
					break;
				}
				case 1: {
					ch ^= 56;
					break;
				}
				case 2: {
					ch ^= 52;
					break;
				}
				case 3: {
					ch ^= 86;
					break;
				}
				default: {
					ch ^= 93;
					break;
				}
			}
			chars[index] = ch;
			index++;
		}
		return new String(chars).intern();
	}

}
