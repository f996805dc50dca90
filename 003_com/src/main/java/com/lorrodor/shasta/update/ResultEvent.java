package com.lorrodor.shasta.update;

import java.util.EventObject;

public class ResultEvent extends EventObject {

	/**
	 * The idle state.
	 */
	public static final int STATE_IDLE = 0;

	/**
	 * The running state.
	 */
	public static final int STATE_RUNNING = 1;

	/**
	 * The done state.
	 */
	public static final int STATE_DONE = 2;

	/**
	 * The failed state.
	 */
	public static final int STATE_FAILED = 3;

	/**
	 * Create a new result event that includes a reference to the
	 * object that fired the event.
	 * 
	 * @param source The object that fired the event.
	 */
	public ResultEvent(UpdateChecker source) {
		super(source);
		this.state = STATE_IDLE;
	}

	/**
	 * Get the state of this event.
	 * 
	 * @return int The state of this event.
	 * @see #STATE_IDLE
	 * @see #STATE_RUNNING
	 * @see #STATE_DONE
	 * @see #STATE_FAILED
	 */
	public final int getState() {
		return this.state;
	}

	/**
	 * Explicitly set the state of this object to <i>state</i>. State value
	 * can be one of <br>
	 *    STATE_IDLE,<br>
	 *    STATE_RUNNING,<br>
	 *    STATE_DONE,<br>
	 *    STATE_FAILED.
	 * 
	 * @param state The state to set.
	 */
	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * If a failure occurred, return the error.
	 * 
	 * @return Exception The error that occured, if any. This may be null.
	 */
	public Exception getError() {
		return this.error;
	}

	/**
	 * If a failure occurred, set the exeception.
	 * 
	 * @param error The error to return. Legit to set a null.
	 */
	public void setError(Exception error) {
		this.error = error;
	}

	/**
	 * Get the task associated with this event.
	 * 
	 * @return The task, may be null.
	 */
	public DownloadList getTask() {
		return this.task;
	}

	/**
	 * Set the task associated with this event.
	 * 
	 * @param task
	 *            The task.
	 */
	public void setTask(DownloadList task) {
		this.task = task;
	}

	/**
	 * Get the string representation of this event.
	 * 
	 * @return String The string representation of this event.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(strings[0]);
		if ((this.state == STATE_IDLE))
			buf.append(strings[1]);
		else if ((this.state == STATE_RUNNING))
			buf.append(strings[3]);
		else if ((this.state == STATE_DONE))
			buf.append(strings[5]);
		else if ((this.state == STATE_FAILED))
			buf.append(strings[4]);

		if (null != this.error) {
			String msg = this.error.getMessage();
			buf.append(strings[2] + msg);
		}
		return buf.toString();
	}

	private int state;

	private Exception error;

	private DownloadList task;

	private static final String[] strings;
	static {
		String[] s = new java.lang.String[6];
		strings = s;
		int v = 0;
		char[] data = "".toCharArray();
		int l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x7b;
					break;
				case 1:
					c ^= 0x4f;
					break;
				case 2:
					c ^= 0x7e;
					break;
				case 3:
					c ^= 0x2f;
					break;
				default:
					c ^= 0x26;
					break;
			}
			data[i] = (char) c;
		}
		String s1 = new String(data).intern();

		s[v] = s1;
		v = 1;
		data = "".toCharArray();
		l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x7b;
					break;
				case 1:
					c ^= 0x4f;
					break;
				case 2:
					c ^= 0x7e;
					break;
				case 3:
					c ^= 0x2f;
					break;
				default:
					c ^= 0x26;
					break;
			}
			data[i] = (char) c;
		}
		s1 = new String(data).intern();

		s[v] = s1;
		v = 2;
		data = "".toCharArray();
		l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x7b;
					break;
				case 1:
					c ^= 0x4f;
					break;
				case 2:
					c ^= 0x7e;
					break;
				case 3:
					c ^= 0x2f;
					break;
				default:
					c ^= 0x26;
					break;
			}
			data[i] = (char) c;
		}
		s1 = new String(data).intern();

		s[v] = s1;
		v = 3;
		data = "".toCharArray();
		l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x7b;
					break;
				case 1:
					c ^= 0x4f;
					break;
				case 2:
					c ^= 0x7e;
					break;
				case 3:
					c ^= 0x2f;
					break;
				default:
					c ^= 0x26;
					break;
			}
			data[i] = (char) c;
		}
		s1 = new String(data).intern();

		s[v] = s1;
		v = 4;
		data = "".toCharArray();
		l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x7b;
					break;
				case 1:
					c ^= 0x4f;
					break;
				case 2:
					c ^= 0x7e;
					break;
				case 3:
					c ^= 0x2f;
					break;
				default:
					c ^= 0x26;
					break;
			}
			data[i] = (char) c;
		}
		s1 = new String(data).intern();

		s[v] = s1;
		v = 5;
		data = "".toCharArray();
		l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x7b;
					break;
				case 1:
					c ^= 0x4f;
					break;
				case 2:
					c ^= 0x7e;
					break;
				case 3:
					c ^= 0x2f;
					break;
				default:
					c ^= 0x26;
					break;
			}
			data[i] = (char) c;
		}
		s1 = new String(data).intern();

		s[v] = s1;
	}

}
