package com.lorrodor.shasta.document;

import java.util.EventListener;

/**
 * <code>DocumentListener2</code> is an interface for listening to events
 * related to the document. This interface has only one method which receives
 * the document event.
 */
public interface DocumentListener2 extends EventListener {

  /**
   * Invoked when the document state changes.
   *
   * @param e document event
   */
  void documentChanged(DocumentEvent2 e);

}
