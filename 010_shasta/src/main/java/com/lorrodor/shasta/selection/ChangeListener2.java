package com.lorrodor.shasta.selection;

import java.util.EventListener;

/**
 * Listener of the select tool's bounding-box events (the rubber-band rectangle
 * dragged over the canvas).
 */
public interface ChangeListener2 extends EventListener
{
  void onBoundsEvent(BoundsEvent event);
}
