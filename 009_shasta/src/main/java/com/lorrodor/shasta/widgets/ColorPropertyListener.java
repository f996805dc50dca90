/*
 * Forwards one named property change to its ColorButton by passing the new value, cast to Color,
 * to setBackgroundColor; a non-Color value throws ClassCastException.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorPropertyListener
  implements PropertyChangeListener
{
  ColorPropertyListener(ColorButton owner) {
    this.owner = owner;
  }
  
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals(propertyName))
    {
      owner.setBackgroundColor((Color)event.getNewValue());
    }
  }
  
  final ColorButton owner;
  private static String propertyName;
  static { propertyName = "".intern(); }
}
