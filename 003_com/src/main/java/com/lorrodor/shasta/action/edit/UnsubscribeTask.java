/*
 * Runnable that removes its owner from the EventBus subscribers when run.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.events.EventBus;

final class UnsubscribeTask implements Runnable {
	final ListOwner owner;
	
	UnsubscribeTask(ListOwner listOwner) {
		owner = listOwner;
	}
	@Override
	public void run() {
		EventBus.getInstance().unsubscribe(owner);
	}
}
