package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ChangeNotifier;

/*

 Task that unregisters the owner and hands it the notifier's current value

*/

class RefreshTask implements Runnable {

    //------------------------------------------------------------
    // data fields

    final TextEditTool owner;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    RefreshTask(TextEditTool owner) {
        this.owner = owner;
    }

    //----------------------------------------
    public void run() {
        ChangeNotifier mux = ChangeNotifier.getInstance();
        mux.removeListener(owner);
        mux = ChangeNotifier.getInstance();
        mux.setValue(owner, mux.getValue());
    }
}
