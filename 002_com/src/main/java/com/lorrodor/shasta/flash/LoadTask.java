package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Document2;

/**
 * The load thread of the load manager: builds the movie of a project into its
 * work folder, reporting its progress as a task and its end to the manager as
 * load events (1 loaded, 2 failed, 4 cancelled).
 */
class LoadTask extends Task implements Runnable {
	/** The manager that started the load. */
	private final LoadManager manager;
	/** The project to load. */
	private final Document2 project;
	/** The load options. */
	private final SettingItem options;
	/** Whether the load thread has ended. */
	private volatile boolean ended;

	LoadTask(LoadManager manager, Document2 project, SettingItem options) {
		super(LoadManager.getResourceBase());
		this.manager = manager;
		this.project = project;
		this.options = options;
	}

	/** Starts the load thread. */
	public void start() {
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		start2();
		thread.start();
	}

	public void run() {
		int type = 1;
		try {
			new MovieExporter(this, manager.getEngine(), project, options, project.getWorkDir()).build();
			if (isPaused()) {
				type = 4;
			}
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
			complete(e);
			type = 2;
		} finally {
			ended = true;
			manager.notifyListeners(new LoadEvent(this, project, options, type));
		}
	}

	/** Cancels the load: the exporter stops at its next page. */
	public void cancel() {
		pause();
	}

	/** @return true once the load thread has ended */
	public boolean isDone() {
		return ended || isFinished();
	}
}
