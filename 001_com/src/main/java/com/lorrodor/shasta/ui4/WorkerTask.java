package com.lorrodor.shasta.ui4;

/**
 * Runs the given task, e.g. when posted for later execution
 * 
 */

class WorkerTask implements Runnable {

	final OpenProjectDialog controller;
	
	/**
	 * Executor involved
	 */

	final FileSaveTask worker;

	/**
	 * Value constructor
	 * 
	 * @param _source -- owning dialog
	 * @param _worker -- executor to use
	 */

	WorkerTask(final OpenProjectDialog _source, final FileSaveTask _worker) {
		this.controller = _source;
		worker = _worker;
	}

	/**
	 * {@inheritDoc}
	 */

	public void run() {
		worker.start2();
	}

}
