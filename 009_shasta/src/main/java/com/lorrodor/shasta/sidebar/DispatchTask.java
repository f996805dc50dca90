package com.lorrodor.shasta.sidebar;

class DispatchTask implements Runnable {
	private ConnectionEvent event;

	public DispatchTask(ConnectionEvent event) {
		this.event = event;
	}

	public void run() {
		ConnectionManager.getInstance().fireChange(event);
	}
}
