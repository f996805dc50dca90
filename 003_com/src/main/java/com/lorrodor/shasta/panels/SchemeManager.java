package com.lorrodor.shasta.panels;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The side panel of the start page: paints the start-page style's background picture
 * (as 002 db.BackgroundPanel).
 */
final class SchemeManager extends JPanel {

    final StartPage owner;

    SchemeManager(StartPage startPage) {
        owner = startPage;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (StartPage.getUserType(owner).getBackgroundImage() != null) {
            g.drawImage(StartPage.getUserType(owner).getBackgroundImage(), 0, 0, null);
        }
    }
}
