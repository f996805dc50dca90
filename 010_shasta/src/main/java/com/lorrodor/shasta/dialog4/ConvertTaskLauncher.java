package com.lorrodor.shasta.dialog4;

/**
 * Starts the conversion task of a {@link ProjectImportDialog} on the event
 * thread, while the dialog shows its progress.
 */
final class ConvertTaskLauncher implements Runnable
{
	final ProjectImportDialog owner;
	final FileMoveTask task;

	ConvertTaskLauncher(ProjectImportDialog owner, FileMoveTask task)
	{
		this.owner = owner;
		this.task = task;
	}

	public void run()
	{
		task.start2();
	}
}
