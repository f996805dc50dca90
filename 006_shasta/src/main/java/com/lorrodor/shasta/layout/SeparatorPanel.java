package com.lorrodor.shasta.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This class is a <code>JPanel</code> display sub-class which paints a
 * separator line below each component of the owner's content panel.
 */

class SeparatorPanel extends JPanel {
  /*
   * Members
   */

  final StartPage owner;

  /*
   * Constructor
   */

  SeparatorPanel(final StartPage owner,
                 final LayoutManager layout) {
    // Superclass constructor
    super(layout);

    // Save owner
    this.owner = owner;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method override <code>paintComponent</code> to render
   * the boundaries of each content component.
   *
   * @param g the graphics context to use for painting
   */

  @Override
  protected void paintComponent(final Graphics g) {
    // Superclass method
    super.paintComponent(g);

    // Save color
    final Color saveColor = g.getColor();

    // Use white
    g.setColor(Color.white);

    // Obtain content panel
    final JPanel contentPanel = StartPage.accessViewletListPanel(owner);

    // Loop over content panel components
    for (Component component : contentPanel.getComponents()) {
      // Draw boundary line
      g.fillRect(10, component.getY()+component.getHeight()-1, getWidth()-20,
                 1);
    } // end loop over components

    // Restore color
    g.setColor(saveColor);
  } // end paintComponent
} // end class SeparatorPanel
