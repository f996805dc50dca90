/*
 * Event object pairing a source with a ViewEventType; the zoom model sends it to zoom listeners.
 */
package com.lorrodor.shasta.statusbar;

import java.util.EventObject;

public class ChangeEvent2 extends EventObject {
  private ViewEventType type;

  public ChangeEvent2(Object source, ViewEventType type) {
    super(source);
    this.type = type;
  }

  public ViewEventType getType() {
    return type;
  }

}
