/*
 * Adapts a SwatchMenuItem to a Flags2 owner, so the swatch reads and writes the owner's background
 * color instead of its own color.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;

import com.lorrodor.shasta.actions2.SwatchMenuItem;

final class ColorSettingWrapper extends SwatchMenuItem {
  private static final long serialVersionUID = -4431268504896675009L;

  final Flags2 owner;
  
  private ColorSettingWrapper(Flags2 d) {
    super();
    owner=d;
  }

  @Override
  public Color getColor() {
    return owner.getBackgroundColor();
  }
  
  @Override
  public void setColor(Color color) {
    owner.setBackgroundColor(color);
  }

}
