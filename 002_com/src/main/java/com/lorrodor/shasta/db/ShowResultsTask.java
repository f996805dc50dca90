package com.lorrodor.shasta.db;

/**
 * Shows the viewlet history that a HistoryLoader fetched on its start page
 * (as the left-out 003 panels.ShowResultsTask).
 */
final class ShowResultsTask implements Runnable {
	final HistoryLoader loader;

	ShowResultsTask(HistoryLoader loader) {
		this.loader = loader;
	}

	public void run() {
		StartPage.showResults(loader.startPage, loader.results, loader.error);
	}
}
