/*
 * Callback that ZoomManager calls with a ZoomEvent whenever setZoomIndex runs.
 */
package com.lorrodor.shasta.selection;

import java.util.EventListener;

public interface ZoomListener extends EventListener {

  void zoomChanged(ZoomEvent event);

}
