/*
 * Callback for the rectangle of a selection as it begins, changes and ends.
 */
package com.lorrodor.shasta.widgets;

import java.util.EventListener;

public abstract interface SelectionListener
  extends EventListener
{
  public abstract void onSelection(RectangleEvent event);
}
