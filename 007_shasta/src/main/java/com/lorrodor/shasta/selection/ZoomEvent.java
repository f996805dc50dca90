/*
 * Event that carries its source and an EventType; ZoomManager sends it with EventType.ZOOM.
 */
package com.lorrodor.shasta.selection;

import java.util.EventObject;

public class ZoomEvent extends EventObject {

  public ZoomEvent(Object source, EventType type)
  {
    super(source);
    this.type = type;
  }

  public EventType getType()
  {
    return type;
  }

  private EventType type;

}
