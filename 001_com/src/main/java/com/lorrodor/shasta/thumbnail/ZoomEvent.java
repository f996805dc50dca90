/*
 * Event that ZoomManager sends to its ZoomListeners, tagged with a ZoomEventKind; setLevel sends
 * ZOOM.
 */
package com.lorrodor.shasta.thumbnail;

import java.util.EventObject;

public final class ZoomEvent
extends EventObject {

  private ZoomEventKind kind;

  public ZoomEvent(Object source, ZoomEventKind kind) {
    super(source);
    this.kind = kind;
  }

  public ZoomEventKind getKind() {
    return kind;
  }

}
