/*
 * Runnable that reports a ViewletCopyTask's outcome to RecentItems listeners as one ChangeEvent2.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui.ChangeEvent2;

final class OwnerResultTask implements Runnable {
	final ViewletCopyTask owner;
	OwnerResultTask(ViewletCopyTask owner) { this.owner = owner; }
	public void run() {
		ChangeEvent2 event = null;
		// An error goes out with code 5; otherwise code 4 carries the viewlet record.
		if (ViewletCopyTask.getError(owner) != null) {
			event = new ChangeEvent2(RecentItems.getInstance(), 
					5, ViewletCopyTask.getError(owner));
		} else {
			event = new ChangeEvent2(RecentItems.getInstance(), 
					4, ViewletCopyTask.getViewletRecord(owner));
		}
		RecentItems.getInstance().notifyListeners(event);
	}
}
