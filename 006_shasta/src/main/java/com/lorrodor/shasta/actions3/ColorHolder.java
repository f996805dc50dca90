package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.model.ControlFlags;

import java.awt.Color;

class ColorHolder {
  private ControlFlags component;
  private Color color;

  public ColorHolder(ControlFlags component)
  {
    this.component = component;
    color = component.getColor();
  }

  public ControlFlags getComponent()
  {
    return component;
  }

  public Color getColor()
  {
    return color;
  }
}
