/*
 * When run, opens through DocumentManager the file that Engine.getSource returns for the owning
 * engine.
 */
package com.lorrodor.shasta.document;

class NotifyRunnable implements Runnable {
    final Engine owner;

    NotifyRunnable(Engine owner) {
    	this.owner = owner;
    }
    @Override
    public void run() {
        DocumentManager.getInstance().openFile(Engine.getSource(owner));
    }
}
