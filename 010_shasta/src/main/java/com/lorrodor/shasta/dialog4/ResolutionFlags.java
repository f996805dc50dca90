package com.lorrodor.shasta.dialog4;

/**
 * Starts the load task of a {@link ProjectImportDialog} on the event thread,
 * while the dialog shows its progress.
 */
final class ResolutionFlags implements Runnable
{
	final ProjectImportDialog owner;
	final FileLoadTask task;

	ResolutionFlags(ProjectImportDialog owner, FileLoadTask task)
	{
		this.owner = owner;
		this.task = task;
	}

	public void run()
	{
		task.start2();
	}
}
