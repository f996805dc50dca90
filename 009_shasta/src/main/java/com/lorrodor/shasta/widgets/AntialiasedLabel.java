/*
 * A JLabel that paints its text and icon with antialiasing switched on; the constructors only
 * forward to the matching JLabel constructors.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

public class AntialiasedLabel extends JLabel {
    public AntialiasedLabel() {
        super();
    }

    public AntialiasedLabel(final Icon image) {
        super(image);
    }

    public AntialiasedLabel(final Icon image, final int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public AntialiasedLabel(final String text) {
        super(text);
    }

    public AntialiasedLabel(final String text, final int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public AntialiasedLabel(final String text, final Icon icon, final int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    @Override
    public void paint(final Graphics g) {
        // This relies on Swing passing a Graphics2D. The previous antialiasing hint is saved and
        // put back after painting, because the same Graphics object goes on to paint other
        // components and would otherwise leave antialiasing on for them.
        final Graphics2D g2 = (Graphics2D)g;
        final Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(g);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }
}
