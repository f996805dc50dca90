package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ValueStore;

class RefreshTask implements Runnable
{
	final Model owner;

    RefreshTask(final Model owner) {
	this.owner = owner;
    }

    /** Clear the owner's values, then give it the store's current value. */
    public void run() {
	ValueStore.getInstance().clearValues(owner);
	final ValueStore store = ValueStore.getInstance();
	store.replaceValue(owner, store.getValue());
    }
}
