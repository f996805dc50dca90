/*
 * Paints an optional image pinned to the bottom-left corner and an optional filled, outlined
 * rectangle behind a panel's children. It clears opacity on the panel and its descendants so that
 * this painting shows through them. setColors and setBackgroundImage store what paint draws, and
 * each clears opacity across the current tree while the panel is still opaque. After that, add
 * passes the panel's non-opaque state to every child added later.
 */
package com.lorrodor.shasta.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class BackgroundPanel
        extends JPanel {

    protected Image backgroundImage;
    /**
     * Drawn only when non-null; borderColor matters only while fillColor is set.
     */
    protected Color fillColor;
    protected Color borderColor;

    public BackgroundPanel(LayoutManager layout) {
        super(layout);
    }

    public BackgroundPanel() {
    }

    public void setColors(Color bg,
                          Color bdr) {
        this.fillColor = bg;
        this.borderColor = bdr;

        // Only a call made while the panel is still opaque walks the tree; later children are
        // handled in add.
        if (isOpaque()) {
            setOpaqueRecursive(this, false);
        }
    }

    public void setBackgroundImage(Image image) {
        this.backgroundImage = image;

        if (isOpaque()) {
            setOpaqueRecursive(this, false);
        }
    }

    @Override
    public void paint(Graphics g) {
        if (backgroundImage != null) {
            // Aligns the image's bottom edge with the panel's: a 300-high panel and a 120-high
            // image give y = 180.
            int y = getHeight() - backgroundImage.getHeight(this);
            g.drawImage(backgroundImage, 0, y, null);
        }
        if (fillColor != null) {
            g.setColor(fillColor);
            // Width and height minus one keep the outline drawn below inside the component's
            // bounds.
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            // With no border colour the outline is drawn in the fill colour, so no separate edge
            // shows.
            if (borderColor != null) {
                g.setColor(borderColor);
            }
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        // Called last so the component's own painting and its children land on top of the image
        // and fill.
        super.paint(g);
    }

    @Override
    public void add(Component c,
                    Object constraints) {
        if (!isOpaque()) {
            // The cast means c must be a JComponent here.
            setOpaqueRecursive((JComponent)c, isOpaque());
        }
        super.add(c, constraints);
    }

    protected void setOpaqueRecursive(JComponent c,
                                      boolean opaque) {
        boolean toggleFlag = TitledPanel.toggleFlag;

        c.setOpaque(opaque);
        int count = 0;
        while (count < c.getComponentCount()) {
            // Text components keep their own opacity, and their children are not visited.
            if ((c.getComponent(count) instanceof JComponent)
                    && !(c.getComponent(count) instanceof JTextComponent)) {
                setOpaqueRecursive((JComponent)c.getComponent(count), opaque);
            }
            count++;
            // While the shared TitledPanel flag is true, only the first child is visited.
            if (toggleFlag) {
                return;
            }
        }
    }
}
