package com.lorrodor.shasta.dialog;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The actions panel of the start panel: paints the start-page style's
 * background picture behind its links (as 003 panels.SchemeManager).
 */
final class ActionsPanel extends JPanel {

    final StartPanel owner;

    ActionsPanel(StartPanel startPanel) {
        owner = startPanel;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image background = StartPanel.getMode(owner).getBackgroundImage();
        if (background != null) {
            g.drawImage(background, 0, 0, null);
        }
    }
}
