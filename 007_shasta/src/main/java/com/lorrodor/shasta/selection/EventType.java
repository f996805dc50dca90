package com.lorrodor.shasta.selection;

/**
 * What a {@link ZoomEvent} tells: the zoom changed, or the view is to be
 * repainted.
 */
public enum EventType {
  ZOOM,
  REFRESH
}
