/*
 * NodeListener that wraps another listener: when a node is added, it passes the wrapped listener
 * to closeDocument on the DocumentManager singleton, and when a node is removed it does nothing.
 */
package com.lorrodor.shasta.document;

public class ForwardingListener implements NodeListener {
  private NodeListener listener;

  public ForwardingListener(NodeListener listener) {
    this.listener = listener;
  }

  /**
   * The added node itself is ignored; only the wrapped listener is passed on.
   */
  public void onNodeAdded(DocumentItem document) {
    DocumentManager.getInstance() .closeDocument(listener);
  }

  public void onNodeRemoved(DocumentItem document) {}

}
