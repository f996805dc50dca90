/*
 * Singleton registry of active tasks, plus a second tier of observers that receive every task's
 * events. Task.start() calls addTask, which sends a registration event (type 1). complete(),
 * cancel() and fail() call removeTask, which sends a removal event (type 7) only if the task was
 * still listed, so removing the same task a second time is silent. Task.dispatch() forwards each
 * event here after the task's own observers. Every public method except getInstance locks the
 * singleton.
 */
package com.lorrodor.shasta.task;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class TaskManager {
	
	protected static Logger logger;

	private static final TaskManager INSTANCE;

	/**
	 * Observers of all tasks, notified after each task's own observers.
	 */
	private Vector<ResultObserver> listeners;

	/**
	 * Kept in insertion order, so the last element is the most recently started task.
	 */
	private Vector<Task> tasks;

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	private TaskManager() {
		super();
		listeners = new Vector<ResultObserver>();
		tasks = new Vector<Task>();
	}

	/**
	 * Same threading as Task.dispatch: off the event thread the event is requeued through
	 * TaskManagerDispatch and delivered when that runnable runs.
	 */
	public synchronized void dispatch(ProgressEvent event) {
		boolean flag = Task.dispatchFlag;
		if (!QSystemUtilities.isHeadlessOrEventThread()) {
			TaskManagerDispatch dispatcher = new TaskManagerDispatch(this, event);
			SwingUtilities.invokeLater(dispatcher);
		}
		else {
			int index = 0;
			while (index < listeners.size()) {
				ResultObserver listener = listeners.get(index);
				listener.onTaskEvent(event);
				index++;
				if (flag == true) {
					break;
				}
			}
		}
	}

	public synchronized void addListener(ResultObserver observer) {
		listeners.add(observer);
	}

	public synchronized void removeListener(ResultObserver observer) {
		listeners.remove(observer);
	}

	public synchronized void addTask(Task task) {
		tasks.add(task);
		logger.debug(strings[0] + task.getName());
		ProgressEvent event = new ProgressEvent(task, 1);
		dispatch(event);
	}

	public synchronized void removeTask(Task task) {
		if (tasks.contains(task)) {
			tasks.remove(task);
			logger.debug(strings[1] + task.getName());
			ProgressEvent event = new ProgressEvent(task, 7);
			dispatch(event);
		}
	}

	/**
	 * Returns null on an empty list; the progress dialog's cancel button cancels the task returned
	 * here.
	 */
	public synchronized Task getLastTask() {
		if (tasks.isEmpty()) {
			return null;
		}
		Task task = tasks.lastElement();
		return task;
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..getTaskCount()-1.
	 */
	public synchronized Task getTask(int index) {
		Task task = tasks.get(index);
		return task;
	}

	public synchronized int getTaskCount() {
		int count = tasks.size();
		return count;
	}

	/**
	 * Static fields initialize in textual order, so this table exists before the static block
	 * creates the logger and INSTANCE.
	 */
	private static final String[] strings = new String[] { decodeString(toMutableChars("")), decodeString(toMutableChars("")) };

	static {
		logger = LoggerFactory.getLogger(decodeString(toMutableChars("")));

		INSTANCE = new TaskManager();
	}

	private static char[] toMutableChars(String text) {
		char[] chars = text.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 47;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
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
					ch ^= 65;
					break;
				}
				case 2: {
					ch ^= 90;
					break;
				}
				case 3: {
					ch ^= 12;
					break;
				}
				default: {
					ch ^= 47;
					break;
				}
			}
			chars[index] = ch;
			index++;
		}
		return new String(chars).intern();
	}

}
