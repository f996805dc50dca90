package com.lorrodor.shasta.editor;

/**
 * This implements the Runnable interface to execute in the Swing event thread.
 */  
class PageEventTask 
  implements Runnable {

    private CacheEvent e;

    /**
     * Sets the event.
     * @param e The event.
     */
  	public PageEventTask(CacheEvent e) {
      this.e = e;
  	}

    /**
     * Executes the task.
     */
  	public void run() {
  	  PageManager.getInstance()
  	    .notifyListeners(e);
  	}

}
