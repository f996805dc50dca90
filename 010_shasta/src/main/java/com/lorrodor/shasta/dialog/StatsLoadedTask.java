package com.lorrodor.shasta.dialog;

/**
 * Hands the viewlet statistics (or the error) fetched by a {@link StatsLoaderThread} to its start panel,
 * on the event thread.
 */
final class StatsLoadedTask implements Runnable {
	final StatsLoaderThread loader;

	StatsLoadedTask(StatsLoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		StartPanel.showStatsOf(loader.owner, loader.getResults(), loader.getError());
	}
}
