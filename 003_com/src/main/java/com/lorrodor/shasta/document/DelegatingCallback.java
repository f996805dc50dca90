package com.lorrodor.shasta.document;

/**
 * NodeListener that closes the current document with another callback once
 * it is notified.
 * 
 */
public class DelegatingCallback implements NodeListener {
  
  //==========================================================
  // Members
  //==========================================================

  private NodeListener callback;
  

  //==========================================================
  // Constructors and Initializers 
  //==========================================================
  

  public DelegatingCallback(NodeListener callback) {
    this.callback = callback;
  }


  //==========================================================
  // Public API (NodeListener)
  //==========================================================


  @Override
  public void onNodeAdded(DocumentItem doc) {
  	DocumentManager.getInstance().closeDocument(callback);
  }


  @Override
  public void onNodeRemoved(DocumentItem doc) {
  }


} //end class
