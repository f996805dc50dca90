/*
 * Runnable that passes one stored DocumentEvent2 to the DocumentManager singleton's fireEvent when
 * run.
 */
package com.lorrodor.shasta.document;

final class EventDispatchTask implements Runnable {

  private DocumentEvent2 event;

  public EventDispatchTask(DocumentEvent2 event) {
    this.event = event;
  }

  public void run() {
    DocumentManager.getInstance().fireEvent(event);
  }

}
