/*
 * Borderless scroll pane whose minimum size takes the tutorials panel's preferred width but a
 * fixed height of 150 pixels.
 */
package com.lorrodor.shasta.layout;

import java.awt.Component;
import java.awt.Dimension;

class MinHeightScrollPane extends BorderlessScrollPane {
  
  final StartPage owner;
  
  MinHeightScrollPane(final StartPage _owner, final Component content) {
    super(content);
    owner = _owner;
  }

  public Dimension getMinimumSize() {
    Dimension size = 
      StartPage.accessTutorialsPanel(owner).getPreferredSize();
    
    size.height = 150;
    
    return size;
  }
}
