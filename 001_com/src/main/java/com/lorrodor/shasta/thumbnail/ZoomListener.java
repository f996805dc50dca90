/*
 * Receives the ZoomEvents that ZoomManager sends from fireZoomChanged.
 */
package com.lorrodor.shasta.thumbnail;

import java.util.EventListener;

public interface ZoomListener
extends EventListener {

  public void onZoomChanged(ZoomEvent event);

}
