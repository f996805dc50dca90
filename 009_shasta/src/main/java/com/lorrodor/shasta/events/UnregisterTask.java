/*
 * Runnable that removes its SelectTool owner from the ChangeNotifier singleton's listeners,
 * undoing RegisterTask. The notifier is fetched when the task runs, not when it is constructed.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ChangeNotifier;

/*

 Task for unregistering

*/

class UnregisterTask implements Runnable {

    //------------------------------------------------------------
    // data fields

    final SelectTool owner;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    UnregisterTask(SelectTool owner) {
        this.owner = owner;
    }

    //----------------------------------------
    public void run() {
        ChangeNotifier mux = ChangeNotifier.getInstance();
        mux.removeListener(owner);
    }
}
