/*
 * Panel whose preferred height comes from its layout and whose preferred width follows the
 * parent's current width; when there is no parent, the layout's own width is kept.
 */
package com.lorrodor.shasta.layout;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class ParentWidthPanel extends JPanel {
  
  final StartPage owner;
  
  ParentWidthPanel(final StartPage _owner,
                   final LayoutManager layout) {
    super(layout);
    owner = _owner;
  }

  public Dimension getPreferredSize() {
    final Dimension size = super.getPreferredSize();
    
    if (getParent() != null) {
      size.width = getParent().getWidth();
    }

    return size;
  }  
}
