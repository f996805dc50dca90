package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

/**
 * Class responsible for showing main frame
 */
class ShowFrameTask implements Runnable {
    final CommandServer owner;

    /**
     * Constructor.
     * @param owner - server object which holds the reference
     */
    ShowFrameTask(CommandServer owner) {
        this.owner = owner;
    }

    /**
     * Shows the frame.
     */
    public void run(){
        QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame().show();
    }
}
