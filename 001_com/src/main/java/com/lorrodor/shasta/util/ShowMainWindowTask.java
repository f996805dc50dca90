/*
 * Runnable that shows the frame returned by the QViewletBuilderApp singleton each time it runs.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

class ShowMainWindowTask implements Runnable {

    //
    // Instance Data
    //

    final ServerThread owner;

    //
    // Constructor
    //

    ShowMainWindowTask(final ServerThread owner) {
        this.owner = owner;
    }

    //
    // Runnable Interface Defined
    //

    public void run() {
        QViewletBuilderApp.getInstance().getFrame().show();
    }
}
