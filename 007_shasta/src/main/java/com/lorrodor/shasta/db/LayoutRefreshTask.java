/*
 * Runnable that passes a StatsLoader's owner, statsByItem, error and failedItem to
 * StartPagePanel.showResultsFor.
 */
package com.lorrodor.shasta.db;

class LayoutRefreshTask implements Runnable {

	final StatsLoader request;
	
	LayoutRefreshTask(final StatsLoader request) {
		this.request = request;
	}
		
	@Override
	public void run() {
		StartPagePanel.showResultsFor(request.owner, request.statsByItem, request.error, request.failedItem);
	}

}
