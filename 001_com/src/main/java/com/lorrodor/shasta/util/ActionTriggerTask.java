/*
 * Runnable that calls actionPerformed on the shared ReloadAction instance with a null event each
 * time it runs.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.actions2.ReloadAction;

class ActionTriggerTask implements Runnable {

    //
    // Instance Data
    //

    final ServerThread owner;

    //
    // Constructor
    //

    ActionTriggerTask(final ServerThread owner) {
        this.owner = owner;
    }

    //
    // Runnable Interface Defined
    //

    public void run() {
        ReloadAction.instance.actionPerformed(null);
    }
}
