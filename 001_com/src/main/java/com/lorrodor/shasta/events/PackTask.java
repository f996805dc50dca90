package com.lorrodor.shasta.events;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.view.Document2;

import java.io.File;

/**
 * The export thread of the operation manager: builds the movie of a document into
 * its work folder, writes the files of the chosen publishing format there, reports
 * its progress as a task and its end to the manager as task events
 * (1 done, 2 failed, 4 cancelled).
 */
final class PackTask extends Task implements Runnable {
	/** The manager that started the task. */
	private final OperationManager owner;
	/** The document to export. */
	private final Document2 document;
	/** The publishing options. */
	private final AbstractItem options;
	/** The publishing format, whose files are written once the movie is built. */
	private final BaseNode callback;
	/** The position of the format in the export. */
	private final int startIndex;
	/** Whether the export thread has ended. */
	private volatile boolean ended;

	PackTask(OperationManager owner, Document2 document, AbstractItem options, BaseNode callback, int startIndex) {
		super(OperationManager.getTitle());
		this.owner = owner;
		this.document = document;
		this.options = options;
		this.callback = callback;
		this.startIndex = startIndex;
	}

	/** Starts the task and its export thread. */
	@Override
	public void start2() {
		super.start2();
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public void run() {
		int type = 2;
		try {
			File outputDir = document.getWorkDir();
			new MovieExporter(this, owner.getSession(), document, null, outputDir).build();
			if (isPaused()) {
				type = 4;
			} else {
				callback.exportTo(outputDir, startIndex);
				type = 1;
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().handleThrowable(e);
			complete(e);
		} finally {
			ended = true;
			owner.fireEvent(new TaskEvent(this, document, options, type));
		}
	}

	/** Cancels the task: the exporter stops at its next page. */
	public void cancel() {
		pause();
	}

	@Override
	public boolean isFinished() {
		return ended || super.isFinished();
	}
}
