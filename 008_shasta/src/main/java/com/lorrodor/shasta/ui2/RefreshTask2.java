/*
 * Runnable that asks the controller's view to refresh each time it runs.
 */
package com.lorrodor.shasta.ui2;

class RefreshTask2 implements Runnable {

    final Controller                 owner;

    RefreshTask2(Controller controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.view.refresh();
    }
}
