/*
 * Label that paints itself with antialiasing switched on, then restores the graphics context's
 * previous antialiasing hint.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * An antialiasing JLabel class.
 */
public class AntialiasedLabel extends JLabel {

    public AntialiasedLabel() {
    }

    public AntialiasedLabel(Icon image) {
        super(image);
    }

    public AntialiasedLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public AntialiasedLabel(String text) {
        super(text);
    }

    public AntialiasedLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public AntialiasedLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    @Override
    public void paint(Graphics graphics) {
        // The cast assumes Swing passes a Graphics2D, which it does for component painting.
        Graphics2D graphics2d = (Graphics2D) graphics;
        // The prior hint is saved so the shared Graphics object goes back to its original
        // antialiasing setting after this label paints.
        Object savedRenderingHint = graphics2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        super.paint(graphics);

        // Restoring after super.paint keeps antialiasing from leaking into siblings painted later
        // with the same context.
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedRenderingHint);
    }

}
