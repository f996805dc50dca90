package com.lorrodor.shasta.util;

public abstract class AsyncTask {

	/**
	 * Returns the stored value.
	 */
	protected synchronized Object getValue() {
		return value;
	}

	/**
	 * Changes the stored value.
	 */
	private synchronized void setValue(Object value) {
		this.value = value;
	}

	private Object value;

	/**
	 * Holds the worker thread.
	 */
	private ThreadHolder thread;

	/**
	 * Computes a value.
	 */
	public abstract Object compute();

	/**
	 * Optional hook; does nothing by default.
	 */
	public void onRun() {
	}

	/**
	 * Cancels a currently running task.
	 */
	public void cancel() {
		Thread objThread = thread.getThread();
		if (objThread != null) {
			objThread.interrupt();
		}
		thread.clearThread();
	}

	public Object await() {

		boolean p = (LoggerFactory.stopFlag != 0);

		// Waits for the worker thread by joining it until none is left.
		for (;;) {
			Thread objThread = thread.getThread();
			if (objThread == null) {
				if (!p) {
					return getValue();
				}
				continue;
			}

			try {
				objThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();

				// Quit, having been interrupted.
				return null;
			}
		}
	}

	public AsyncTask() {
		HookRunnable hook = new HookRunnable(this);
		DeferredRunnable obj = new DeferredRunnable(this, hook);
		Thread objThread = new Thread(obj);
		this.thread = new ThreadHolder(objThread);
	}

	public void start() {
		Thread objThread = thread.getThread();
		if (objThread != null) {
			objThread.start();
		}
	}

	static void setValueOf(AsyncTask task, Object objValue) {
		task.setValue(objValue);
	}

	static ThreadHolder threadOf(AsyncTask task) {
		return task.thread;
	}
}
