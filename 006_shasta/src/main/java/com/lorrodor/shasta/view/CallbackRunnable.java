/*
 * Adapts a Worker to Runnable; run simply calls the target's execute.
 */
package com.lorrodor.shasta.view;

class CallbackRunnable implements Runnable {
    CallbackRunnable(Worker worker) {
        target = worker;
    }

    @Override
    public void run() {
        target.execute();
    }

    final Worker target;
}
