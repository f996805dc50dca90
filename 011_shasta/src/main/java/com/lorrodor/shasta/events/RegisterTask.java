package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ValueStore;

/** RegisterTask adds an Observer as a listener of the shared ValueStore.
 */

class RegisterTask implements Runnable
{
    /** The Observer that wants to be added.
     */
    final Observer owner;


    /** Constructor, just sets up instance field,
     * above.
     */
    RegisterTask(final Observer owner) {
	this.owner = owner;
    }


    /** Add observer to the value store.
     */
    public void run() {
	ValueStore.getInstance().addListener(owner);
    }
}
