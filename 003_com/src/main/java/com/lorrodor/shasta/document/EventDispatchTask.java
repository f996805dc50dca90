package com.lorrodor.shasta.document;

/**
 * Fire a node event on the UI thread.
 */
class EventDispatchTask implements Runnable {
  
  //==========================================================
  // Members
  // Constructors and Initializers
  //==========================================================
  
  private NodeEvent event;
  
  public EventDispatchTask(NodeEvent event) {
    this.event = event;
  }


  @Override
  public void run() {
    DocumentManager.getInstance().fireEvent(event);
  }


} //end class
