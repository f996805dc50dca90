/*
 * Runnable that refires the event stored in a DocumentRef through the DocumentManager singleton.
 */
package com.lorrodor.shasta.document;

class RefreshTask implements Runnable {

  final DocumentRef document;

  RefreshTask(DocumentRef doc) {
    document = doc;
  }

  public void run() {
    DocumentManager.getInstance().fireEvent(DocumentRef.getEvent(document));
  }

}
