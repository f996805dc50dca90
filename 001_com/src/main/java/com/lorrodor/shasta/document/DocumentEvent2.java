package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;

import java.util.EventObject;

public final class DocumentEvent2 extends EventObject {

  private DocumentItem document;

  private EventType action;

  private Object value;

  /**
   * Constructs a new DocumentEvent2.
   */
  public DocumentEvent2(
          Object source, DocumentItem doc, EventType act) {
    super(source);
    document = doc;
    action = act;
    value = null;
  }

  /**
   * Constructs a new DocumentEvent2.
   */
  public DocumentEvent2(
          Object source, DocumentItem doc, EventType act, Object val) {
    this(source, doc, act);
    value = val;
  }

  /**
   * Returns the document related to this event.
   *
   * @return document
   */
  public DocumentItem getDocument() {
    return document;
  }

  /**
   * Returns the action related to this event.
   *
   * @return action
   */
  public EventType getAction() {
    return action;
  }

  /**
   * Returns the value set with this event.
   *
   * @return value
   */
  public Object getValue() {
    return value;
  }

  /**
   * Sets the value to this event.
   *
   * @param value the value to set
   */
  public void setValue(final Object value) {
    this.value = value;
  }

}
