/*
 * When run, unregisters the given storage panel from both the item registry and the task manager.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.compat.TaskManager;

class ListenerRemovalTask implements Runnable {
	final AccountStoragePanel panel;

	ListenerRemovalTask(AccountStoragePanel panelIn) {
		panel = panelIn;
	}
	
	public void run() {
		ItemRegistry.getInstance().removeListener(panel);
		TaskManager.getInstance().removeListener(panel);
	}
}
