/*
 * Callback interface through which DocumentEvent2 notifications are delivered.
 */
package com.lorrodor.shasta.document;

import java.util.EventListener;

public interface DocumentEventListener extends EventListener {
  public void onDocumentEvent(DocumentEvent2 event);
}
