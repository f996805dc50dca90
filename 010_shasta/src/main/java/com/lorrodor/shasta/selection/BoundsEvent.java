package com.lorrodor.shasta.selection;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Event of the select tool carrying the bounds of its current operation.
 */
public class BoundsEvent extends EventObject
{
  private final BoundsType type;
  private final Rectangle bounds;

  public BoundsEvent(Object source, BoundsType type, Rectangle bounds)
  {
    super(source);
    this.type = type;
    this.bounds = bounds;
  }

  public BoundsType getType()
  {
    return type;
  }

  public Rectangle getBounds()
  {
    return bounds;
  }
}
