package com.lorrodor.shasta.archive2;

/**
 * Fires an event through the document session.
 */
class FireEventRunnable implements Runnable {
    
    final SafeSaveTask owner;
    
    FireEventRunnable(SafeSaveTask owner) {
		this.owner = owner;
	}

	public void run() {
		AppController.getInstance().openFile(SafeSaveTask.getSourceFile(owner));
	}
}
