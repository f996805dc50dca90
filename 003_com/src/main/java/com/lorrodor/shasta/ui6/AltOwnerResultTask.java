/*
 * Runnable that reports a ViewletUploadTask's outcome to RecentItems listeners as one
 * ChangeEvent2.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui.ChangeEvent2;

final class AltOwnerResultTask implements Runnable {
	final ViewletUploadTask owner;
	AltOwnerResultTask(ViewletUploadTask owner) { this.owner = owner; }
	public void run() {
		ChangeEvent2 event = null;
		// A recorded error wins: code 5 carries it; otherwise code 4 carries the viewlet record.
		if (ViewletUploadTask.getError(owner) != null) {
			event = new ChangeEvent2(RecentItems.getInstance(), 
					5, ViewletUploadTask.getError(owner));
		} else {
			event = new ChangeEvent2(RecentItems.getInstance(), 
					4, ViewletUploadTask.getViewletRecord(owner));
		}
		RecentItems.getInstance().notifyListeners(event);
	}
}
