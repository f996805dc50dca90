/*
 * Tracks one long-running task's state, range, value, message and attributes, and broadcasts
 * changes as numbered progress events. start2 marks it running, registers it with the shared
 * OperationManager and sends type 2; finish, cancel and fail set the end state, send types 4, 5
 * and 6 and unregister it. Every setter and increment sends a type 3 update, but only while the
 * state is running. Each event goes first to the operation's own listeners and then to the
 * manager's, on a thread where QSystemUtilities.isHeadlessOrEventThread holds; otherwise it is
 * reposted through SwingUtilities.invokeLater.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * An Operation represents any kind of time intensive operation. Operations
 * can be started, stopped, failed, or cancelled. They contain progress
 * information which can be broadcast on to ProgressListeners.
 * 
 */
public class Operation {
	/**
	 * A new operation starts pending and indeterminate, with range 0..100 and value 0; nothing is
	 * dispatched until start2.
	 */
	public Operation(String name) {
		this.name = name;

		enabled = true;
		minimum = 0;
		maximum = 100;
		indeterminate = true;
		state = STATE_PENDING;
		value = 0;
		message = "";
		attributes = new HashMap();
		listeners = new Vector();
	}

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Registering before the start event makes the manager's type 1 event go out ahead of type 2.
	 */
	public void start2() {
		state = STATE_RUNNING;
		OperationManager.getInstance().addOperation(this);
		dispatch(new ProgressEvent(this, 2));
	}

	/**
	 * Sends type 4 before unregistering, so listeners see the finished event while the manager
	 * still counts this operation.
	 */
	public void finish() {
		state = STATE_DONE;
		dispatch(new ProgressEvent(this, 4));

		OperationManager.getInstance().removeOperation(this);
	}

	/**
	 * Unregistering before the type 5 event means listeners that check getOperationCount, such as
	 * ProgressDialog, already see a count without this operation.
	 */
	public void cancel() {
		state = STATE_CANCELLED;
		OperationManager.getInstance().removeOperation(this);

		dispatch(new ProgressEvent(this, 5));
	}

	public void fail() {
		fail(null);
	}

	/**
	 * With a null exception the event carries none; the failure event goes out before the
	 * operation is unregistered.
	 */
	public void fail(Exception exception) {
		state = STATE_FAILED;

		ProgressEvent event = new ProgressEvent(this, 6);

		if (exception != null) {
			event.setException(exception);
		}

		dispatch(event);
		OperationManager.getInstance().removeOperation(this);
	}

	/**
	 * Updates from a pending or ended operation are dropped without notice.
	 */
	public void notifyUpdate() {
		if (isRunning()) {
			dispatch(new ProgressEvent(this, 3));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		notifyUpdate();
	}

	public int getMinimum() {
		return minimum;
	}

	/**
	 * Setting an explicit range, minimum, maximum or value switches the operation to determinate.
	 */
	public void setRange(int minimum, int maximum) {
		indeterminate = false;
		this.minimum = minimum;
		this.maximum = maximum;
		notifyUpdate();
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMinimum(int minimum) {
		indeterminate = false;
		this.minimum = minimum;
		notifyUpdate();
	}

	public void setMaximum(int maximum) {
		indeterminate = false;
		this.maximum = maximum;
		notifyUpdate();
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		notifyUpdate();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		notifyUpdate();
	}

	public boolean isDone() {
		return state == STATE_DONE;
	}

	public boolean isCancelled() {
		return state == STATE_CANCELLED;
	}

	public boolean isRunning() {
		return state == STATE_RUNNING;
	}

	public boolean isFailed() {
		return state == STATE_FAILED;
	}

	public int getState() {
		return state;
	}

	/**
	 * Sets the state directly, without registering with the manager or sending a start or end
	 * event.
	 */
	public void setState(int state) {
		this.state = state;
		notifyUpdate();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		notifyUpdate();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		indeterminate = false;
		this.value = value;
		notifyUpdate();
	}

	/**
	 * Unlike setValue, increment leaves the indeterminate flag as it is.
	 */
	public void increment() {
		value++;
		notifyUpdate();
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
		notifyUpdate();
	}

	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	/**
	 * When the thread check fails, the event is queued in an OperationDispatcher, which calls this
	 * method again later, and nothing is delivered now. Operation listeners are notified in
	 * registration order, before the manager's listeners.
	 */
	public synchronized void dispatch(ProgressEvent event) {
		if (!QSystemUtilities.isHeadlessOrEventThread()) {
			SwingUtilities.invokeLater(new OperationDispatcher(this, event));

			return;
		}

		for (int i = 0; i < listeners.size(); i++) {
			((TaskListener) listeners.get(i)).onEvent(event);
		}

		OperationManager.getInstance().dispatch(event);
	}

	public String toString() {
		StringBuffer results = new StringBuffer();
		results.append("");
		results.append(name);
		results.append("");
		results.append(message);
		results.append("");
		results.append(minimum);
		results.append("");
		results.append(maximum);
		results.append("");
		results.append(value);
		results.append("");
		results.append(indeterminate);

		return results.toString();
	}

	private Vector listeners;
	private HashMap attributes;
	private String name;
	private String message;
	private boolean enabled;
	private boolean indeterminate;
	private int minimum;
	private int maximum;
	private int value;
	private int state;

	public static final int STATE_PENDING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_CANCELLED = 3;
	public static final int STATE_FAILED = 4;

	public static boolean verbose = false;
}
