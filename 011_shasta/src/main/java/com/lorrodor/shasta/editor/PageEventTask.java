package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * This implements the Runnable interface to execute in the Swing event thread.
 */  
class PageEventTask 
  implements Runnable {

    private ChangeEvent2 e;

    /**
     * Sets the event.
     * @param e The event.
     */
  	public PageEventTask(ChangeEvent2 e) {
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
