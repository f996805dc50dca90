package com.lorrodor.shasta.document;

class NotifyRunnable implements Runnable {
    final SafeWriteTask owner;

    NotifyRunnable(SafeWriteTask owner) {
    	this.owner = owner;
    }
    @Override
    public void run() {
        DocumentManager.getInstance().dispatchEvent(SafeWriteTask.getSource(owner));
    }
}
