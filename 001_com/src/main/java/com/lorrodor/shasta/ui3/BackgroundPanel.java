package com.lorrodor.shasta.ui3;

import java.awt.Graphics;

import javax.swing.JPanel;

// panel that paints the background image of the home panel style in its
// top left corner
class BackgroundPanel extends JPanel {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  BackgroundPanel(HomePanel owner) {
    super();
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // override of the paintComponent to draw the background style image
  //------------------------------------------------------------------------
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (HomePanel.getStyle(owner).getBackgroundImage() != null)
      g.drawImage(HomePanel.getStyle(owner).getBackgroundImage(), 0, 0, null);
  }

}
