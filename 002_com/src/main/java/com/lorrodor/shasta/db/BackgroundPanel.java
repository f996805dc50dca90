/*
 * Paints the owning start page's background image behind this panel's normal contents, drawn
 * unscaled at the top-left corner.
 */
package com.lorrodor.shasta.db;

import java.awt.Graphics;

import javax.swing.JPanel;

class BackgroundPanel extends JPanel {

    BackgroundPanel(StartPage startPage) {
        owner = startPage;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Skips drawing while the start page has no background image, leaving the ordinary panel
        // background.
        if (StartPage.backgroundOf(owner).getBackgroundImage() != null) {
            g.drawImage(StartPage.backgroundOf(owner).getBackgroundImage(), 0, 0, null);
        }
    }

    final StartPage owner;

}
