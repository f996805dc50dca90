/*
 * Task holds the progress of one long operation (lifecycle state, numeric range, current value,
 * message and a free-form property map) and broadcasts it as ProgressEvents. start() registers the
 * task with the TaskManager singleton, and complete(), cancel() and fail() set a final state and
 * unregister it. The setters report through notifyProgress(), which sends a progress event only
 * while the state is RUNNING. dispatch() delivers each event on the Swing event thread, or
 * directly when headless, first to this task's observers and then to the TaskManager's.
 */
package com.lorrodor.shasta.task;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class Task {
	
	public static final int IDLE = 0;

	public static final int RUNNING = 1;

	public static final int DONE = 2;

	public static final int CANCELLED = 3;

	public static final int FAILED = 4;

	/**
	 * Holds one of the IDLE..FAILED constants; only RUNNING lets notifyProgress() send events.
	 */
	private int state;

	private String name;

	private boolean cancellable;

	private int minimum;

	private int maximum;

	private boolean indeterminate;

	private int value;

	private String message;

	/**
	 * Caller data; putProperty() also sends a progress event, and getProperty() returns null for
	 * an absent key.
	 */
	private HashMap<Object, Object> properties;

	private Vector<ResultObserver> listeners;

	public void addListener(ResultObserver observer) {
		listeners.add(observer);
	}

	public void removeListener(ResultObserver observer) {
		listeners.remove(observer);
	}

	/**
	 * A new task starts IDLE and indeterminate with a 0..100 range, so nothing is sent until
	 * start().
	 */
	public Task(String name) {
		this.name = name;
		cancellable = true;
		minimum = 0;
		maximum = 100;
		indeterminate = true;
		state = IDLE;
		value = 0;
		message = "";
		properties = new HashMap<Object, Object>();
		listeners = new Vector<ResultObserver>();
	}

	public void start() {
		// The state is set before addTask, so a manager observer handling the registration event
		// already sees the task as running.
		state = RUNNING;
		TaskManager.getInstance().addTask(this);
		// Type 2 is the started event; it follows the manager's registration event (type 1),
		// because addTask dispatches first.
		ProgressEvent event = new ProgressEvent(this, 2);
		dispatch(event);
	}

	public void complete() {
		state = DONE;
		// Type 4 is sent while the task is still registered; the manager's removal event (type 7)
		// comes after it.
		ProgressEvent event = new ProgressEvent(this, 4);
		dispatch(event);
		TaskManager.getInstance().removeTask(this);
	}

	public void cancel() {
		state = CANCELLED;
		// Unlike complete(), the task is unregistered before the cancel event (type 5) is sent, so
		// an observer counting tasks on that event no longer counts this one.
		TaskManager.getInstance().removeTask(this);
		ProgressEvent event = new ProgressEvent(this, 5);
		dispatch(event);
	}

	public void fail() {
		fail(null);
	}

	/**
	 * Sends type 6; a null exception leaves the event without one, which is what fail() passes.
	 */
	public void fail(Exception exception) {
		state = FAILED;
		ProgressEvent event = new ProgressEvent(this, 6);
		if (exception != null) {
			event.setException(exception);
		}
		dispatch(event);
		TaskManager.getInstance().removeTask(this);
	}

	/**
	 * Setters called before start() or after a final state only update fields and send nothing.
	 */
	public void notifyProgress() {
		if (isRunning()) {
			ProgressEvent event = new ProgressEvent(this, 3);
			dispatch(event);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		notifyProgress();
	}

	/**
	 * Setting a range, bound or value switches the task to determinate; only
	 * setIndeterminate(true) switches it back.
	 */
	public void setRange(int minimum, int maximum) {
		indeterminate = false;
		this.minimum = minimum;
		this.maximum = maximum;
		notifyProgress();
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int minimum) {
		indeterminate = false;
		this.minimum = minimum;
		notifyProgress();
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		indeterminate = false;
		this.maximum = maximum;
		notifyProgress();
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		notifyProgress();
	}

	public boolean isCancellable() {
		return cancellable;
	}

	public void setCancellable(boolean cancellable) {
		this.cancellable = cancellable;
		notifyProgress();
	}

	public boolean isCompleted() {
		return state == DONE;
	}

	public boolean isCancelled() {
		return state == CANCELLED;
	}

	public boolean isRunning() {
		return state == RUNNING;
	}

	public boolean isFailed() {
		return state == FAILED;
	}

	public int getState() {
		return state;
	}

	/**
	 * Does not register with or remove from TaskManager; setting RUNNING this way sends a progress
	 * event, and other states send none.
	 */
	public void setState(int state) {
		this.state = state;
		notifyProgress();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		notifyProgress();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		indeterminate = false;
		this.value = value;
		notifyProgress();
	}

	/**
	 * Unlike setValue(), leaves the indeterminate flag unchanged.
	 */
	public void incrementValue() {
		value++;
		notifyProgress();
	}

	public void putProperty(Object key, Object object) {
		properties.put(key, object);
		notifyProgress();
	}

	public Object getProperty(Object key) {
		Object property = properties.get(key);
		return property;
	}

	public static boolean dispatchFlag = false;

	/**
	 * Synchronized on this task. Off the event thread, and when not headless, the event is wrapped
	 * in TaskEventDispatch and queued with invokeLater, which calls dispatch() again on the event
	 * thread, where the else branch runs.
	 */
	public synchronized void dispatch(ProgressEvent event) {
		boolean flag = dispatchFlag;
		if (!QSystemUtilities.isHeadlessOrEventThread()) {
			TaskEventDispatch dispatcher = new TaskEventDispatch(this, event);
			SwingUtilities.invokeLater(dispatcher);
		}
		else {
			int index = 0;
			while (index < listeners.size()) {
				ResultObserver listener = listeners.get(index);
				listener.onTaskEvent(event);
				index++;
				if (flag == true) {
					return;
				}
			}
			// After this task's own observers, the same event goes to the TaskManager's observers.
			TaskManager.getInstance().dispatch(event);
		}
	}

	@Override
	public String toString() {
		// Label segments come from the strings table; fields follow in the order name, message,
		// minimum, maximum, value, indeterminate.
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[4]);
		buffer.append(name);
		buffer.append(strings[3]);
		buffer.append(message);
		buffer.append(strings[5]);
		buffer.append(minimum);
		buffer.append(strings[1]);
		buffer.append(maximum);
		buffer.append(strings[0]);
		buffer.append(value);
		buffer.append(strings[2]);
		buffer.append(indeterminate);
		String text = buffer.toString();
		return text;
	}

	private static final String[] strings = new String[] { toString("".toCharArray()).intern(),
	                toString("".toCharArray()).intern(), toString("".toCharArray()).intern(),
	                toString("".toCharArray()).intern(), toString("".toCharArray()).intern(),
	                toString("".toCharArray()).intern() };

	/**
	 * XORs each character in place with one of five keys chosen by its index modulo 5, so the
	 * passed array is overwritten, then returns the interned result.
	 */
	private static String toString(char[] chars) {
		int index = 0;
		int length = chars.length;
		while (index < length) {
			char ch = chars[index];
			switch (index % 5) {
				case 0: {
					ch ^= 52;
					break;
				}
				case 1: {
					ch ^= 126;
					break;
				}
				case 2: {
					ch ^= 125;
					break;
				}
				case 3: {
					ch ^= 9;
					break;
				}
				default: {
					ch ^= 58;
					break;
				}
			}
			chars[index] = ch;
			index++;
		}
		return new String(chars).intern();
	}

}
