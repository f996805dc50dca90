package com.lorrodor.shasta.gallery;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * GridScrollPane is a JScrollPane that
 * reports a minimum size based on
 * the default size of a DraggableLabel.
 */
class GridScrollPane extends JScrollPane {
  final PageGridPanel owner;

  GridScrollPane(PageGridPanel owner, Component component) {
    super(component);
    this.owner = owner;
  }

  public Dimension getMinimumSize() {
    Dimension min = super.getMinimumSize();
    Dimension gridMin = DraggableLabel.getDefaultSize();
    min.width = Math.max(min.width, gridMin.width + 20);
    min.height = Math.max(min.height, gridMin.height + 20);
    return min;
  }
}
