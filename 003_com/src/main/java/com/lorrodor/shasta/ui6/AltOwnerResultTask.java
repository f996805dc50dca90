package com.lorrodor.shasta.ui6;

final class AltOwnerResultTask implements Runnable {
	final ViewletUploadTask owner;
	AltOwnerResultTask(ViewletUploadTask owner) { this.owner = owner; }
	public void run() {
		AppEvent event = null;
		if (ViewletUploadTask.getError(owner) != null) {
			event = new AppEvent(RecentItems.getInstance(), 
					5, ViewletUploadTask.getError(owner));
		} else {
			event = new AppEvent(RecentItems.getInstance(), 
					4, ViewletUploadTask.getViewletRecord(owner));
		}
		RecentItems.getInstance().notifyListeners(event);
	}
}
