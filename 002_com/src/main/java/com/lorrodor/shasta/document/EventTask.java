/*
 * Runnable wrapper that, when run, hands its stored event to fireEvent on the DocumentManager
 * singleton, so the delivery can be passed wherever a Runnable is accepted.
 */
package com.lorrodor.shasta.document;

class EventTask implements Runnable {
  private DocumentEvent2 event;

  public EventTask(DocumentEvent2 event) {
    this.event = event;
  }

  public void run() {
    DocumentManager.getInstance().fireEvent(event);
  }
}
