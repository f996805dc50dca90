/*
 * ActionCallback adapter whose onOpen ignores the XmlContext it receives and instead asks the
 * DocumentManager singleton to close a document, passing along the wrapped callback.
 */
package com.lorrodor.shasta.document;

/**
 * Hands the wrapped callback to the DocumentManager.
 */
public final class ForwardingListener implements ActionCallback {
  private ActionCallback delegate;

  public ForwardingListener(ActionCallback target) {
    this.delegate = target;
  }

  /**
   * @see com.lorrodor.shasta.document.ActionCallback#onOpen(
   *      com.lorrodor.shasta.document.XmlContext)
   */
  @Override
  public void onOpen(XmlContext document) {
    // The delegate goes to closeDocument unchanged.
    DocumentManager.getInstance().closeDocument(delegate);
  }

  /**
   * @see com.lorrodor.shasta.document.ActionCallback#onClose(
   *      com.lorrodor.shasta.document.XmlContext)
   */
  @Override
  public void onClose(XmlContext document) {
  }
}
