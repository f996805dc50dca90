/*
 * Event object that carries the document that changed, the kind of change and an optional payload,
 * and is delivered to a DocumentEventListener.
 */
package com.lorrodor.shasta.document;

import java.util.EventObject;

public class DocumentEvent2 extends EventObject {
  private Document2 document;
  private ChangeType type;
  private Object value;

  public DocumentEvent2(Object source, Document2 doc, ChangeType type) {
    super(source);

    this.document = doc;
    this.type = type;
    // The three-argument form leaves the payload null, so listeners must allow for getValue
    // returning null.
    this.value = null;
  }

  public DocumentEvent2(Object source, Document2 doc, ChangeType type, Object value) {
    super(source);

    this.document = doc;
    this.type = type;
    this.value = value;
  }

  public Document2 getDocument() {
    return document;
  }

  public ChangeType getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  /**
   * The payload stays mutable after construction, so code holding the event can replace it at any
   * time.
   */
  public void setValue(Object value) {
    this.value = value;
  }
}
