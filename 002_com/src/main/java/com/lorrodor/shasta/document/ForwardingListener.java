package com.lorrodor.shasta.document;

public class ForwardingListener implements Listener {
  private Listener listener;

  public ForwardingListener(Listener listener) {
    this.listener = listener;
  }

  public void onSuccess(Document2 document) {
    DocumentManager.getInstance() .closeDocument(listener);
  }

  public void onFailure(Document2 document) {}

}
