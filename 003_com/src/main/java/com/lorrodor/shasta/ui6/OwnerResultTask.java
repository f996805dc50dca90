package com.lorrodor.shasta.ui6;

final class OwnerResultTask implements Runnable {
	final ViewletCopyTask owner;
	OwnerResultTask(ViewletCopyTask owner) { this.owner = owner; }
	public void run() {
		AppEvent event = null;
		if (ViewletCopyTask.getError(owner) != null) {
			event = new AppEvent(RecentItems.getInstance(), 
					5, ViewletCopyTask.getError(owner));
		} else {
			event = new AppEvent(RecentItems.getInstance(), 
					4, ViewletCopyTask.getViewletRecord(owner));
		}
		RecentItems.getInstance().notifyListeners(event);
	}
}
