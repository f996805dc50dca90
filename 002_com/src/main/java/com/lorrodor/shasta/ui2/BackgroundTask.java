package com.lorrodor.shasta.ui2;

import javax.swing.SwingUtilities;

class BackgroundTask extends Thread {

    public BackgroundTask(DemoFrame demoFrame) {
        owner = demoFrame;
    }

    @Override
    public void run() {
        // Wait a few seconds and then update the components
        // Must use SwingUtilities.invokeLater to modify the GUI
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
        }

        SwingUtilities.invokeLater(new StatusRefresher(owner));
    }

    final DemoFrame owner;

}
