/*
 * Runs handleDoubleClick on the owner of its DoubleClickAdapter, packaging that call as a
 * Runnable.
 */
package com.lorrodor.shasta.ui3;

class TaskRunner implements Runnable {

     final DoubleClickAdapter owner;

    TaskRunner(DoubleClickAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        owner.owner.handleDoubleClick();
    }
    
}
