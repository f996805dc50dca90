package com.lorrodor.shasta.ui4;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextPane;

/**
 * Text pane of the rich text dialog that paints its text antialiased
 * (as the 003 diagram / 006 model AntialiasedTextPane of their dialogs).
 */
class AntialiasedTextPane extends JTextPane {

    @Override
    protected void paintComponent(Graphics g) {
        if (g instanceof Graphics2D) {
            final Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        }
        super.paintComponent(g);
    }
}
