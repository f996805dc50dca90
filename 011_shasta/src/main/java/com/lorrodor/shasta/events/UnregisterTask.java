package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ValueStore;

/** UnregisterTask removes an Observer from the listeners of the shared ValueStore.
 */

class UnregisterTask implements Runnable
{
    /** The Observer that wants to be removed.
     */
    final Observer owner;


    /** Constructor, just sets up instance field,
     * above.
     */
    UnregisterTask(final Observer owner) {
	this.owner = owner;
    }


    /** Remove observer from value store.
     */
    public void run() {
		ValueStore.getInstance().removeListener(owner);
	}
}
