/*
 * Wraps a component so that its minimum size takes the tutorials panel's preferred width but a
 * fixed height of 150 pixels.
 */
package com.lorrodor.shasta.panels;

import java.awt.Component;
import java.awt.Dimension;

final class FixedHeightPanel extends ComponentWrapper {
   FixedHeightPanel(StartPage startPage, Component component) {
      super(component);
      this.startPage = startPage;
   }

   public Dimension getMinimumSize() {
      Dimension size = StartPage.getTutorialsPanel(this.startPage).getPreferredSize();
      size.height = 150;
      return size;
   }

   final StartPage startPage;
}
