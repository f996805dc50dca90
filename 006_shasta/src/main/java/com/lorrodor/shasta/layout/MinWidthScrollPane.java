/*
 * Borderless scroll pane whose minimum size pairs the actions panel's minimum height with that
 * panel's preferred width, so the pane asks for the actions panel's full preferred width.
 */
package com.lorrodor.shasta.layout;

import java.awt.Component;
import java.awt.Dimension;

class MinWidthScrollPane extends BorderlessScrollPane {
  
  final StartPage owner;
  
  MinWidthScrollPane(final StartPage _owner,
                     final Component content) {
    super(content);
    owner = _owner;
  }
  
  public Dimension getMinimumSize() {
    Dimension size =
      StartPage.accessActionsPanel(owner).getMinimumSize();
    size.width = 
      StartPage.accessActionsPanel(owner).getPreferredSize().width;
    return size;
  }
}
