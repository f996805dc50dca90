/*
 * Creates a panel whose preferred width is its parent's current width, while the height comes from
 * its layout. Before the panel has a parent, it uses the layout's full preferred size.
 */
package com.lorrodor.shasta.panels;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class WidthMatchingPanel extends JPanel {
   WidthMatchingPanel(StartPage startPage, LayoutManager manager) {
      super(manager);
      this.startPage = startPage;
   }

   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      if (this.getParent() != null) {
         size.width = this.getParent().getWidth();
      }

      return size;
   }

   final StartPage startPage;
}
