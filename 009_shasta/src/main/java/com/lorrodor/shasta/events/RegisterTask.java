/*
 * Runnable that adds its SelectTool owner as a listener on the ChangeNotifier singleton, which it
 * fetches when it runs. UnregisterTask removes the owner again.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ChangeNotifier;

/*

 Task for registering

*/

class RegisterTask implements Runnable {

    //------------------------------------------------------------
    // data fields

    final SelectTool owner;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    RegisterTask(SelectTool owner) {
        this.owner = owner;
    }

    //----------------------------------------
    public void run() {
        ChangeNotifier mux = ChangeNotifier.getInstance();
        mux.addListener(owner);
    }
}
