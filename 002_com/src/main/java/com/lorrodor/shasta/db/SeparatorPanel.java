/*
 * Draws a white separator line under each child of the start page's content panel, across this
 * panel's width.
 */
package com.lorrodor.shasta.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This panel draws a white line below every component inside the
 * start page's content panel.
 */
class SeparatorPanel extends JPanel {

    SeparatorPanel(StartPage startPage, LayoutManager layout) {
        super(layout);
        owner = startPage;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Color savedColor = g.getColor();
        // The color is saved and restored so later painting with the same Graphics keeps its
        // original color.
        g.setColor(Color.WHITE);
        for (Component component : StartPage.getContentPanel(owner).getComponents()) {
            // Each line is one pixel tall on the child's bottom row, inset 10 pixels on both
            // sides; for example, a child at y=40 with height 30 gives a line at y=69, spanning
            // getWidth()-20 pixels.
            g.fillRect(10, component.getY() + component.getHeight() - 1, getWidth() - 20, 1);
        }
        g.setColor(savedColor);
    }

    final StartPage owner;

}
