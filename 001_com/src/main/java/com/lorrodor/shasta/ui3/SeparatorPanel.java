package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

// a quick override to include a separator line in the panel
class SeparatorPanel extends JPanel {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  SeparatorPanel(HomePanel owner, LayoutManager manager) {
    super(manager);
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // paint override that draws a white line under each inner child, skipping
  // the first and the last child
  //------------------------------------------------------------------------
  @Override
  protected void paintComponent(Graphics g) {
    boolean debugFlag = HomePanel.debugFlag;
    super.paintComponent(g);
    Color original = g.getColor();
    g.setColor(Color.WHITE);

    for (int i = 1; i < getComponentCount() - 1; i++) {
      Component component = getComponent(i);
      g.fillRect(10, component.getY() + component.getHeight() - 1, getWidth() - 20, 1);
      if (debugFlag) return;
    }

    g.setColor(original);
  }

}
