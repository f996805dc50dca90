/*
 * Pairs a Page with the background colour it had when this holder was built; there is no setter,
 * so later colour changes on the page are not reflected.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.view.Page;

import java.awt.Color;

class ColorHolder {
  private Page component;
  private Color color;

  public ColorHolder(Page component)
  {
    this.component = component;
    color = component.getBackground();
  }

  public Page getComponent()
  {
    return component;
  }

  public Color getColor()
  {
    return color;
  }
}
