/*
 * Paints an optional image pinned to the bottom-left and an optional filled, outlined rectangle
 * beneath its children, then lets the normal Swing paint draw the children on top. Setting either
 * background makes the panel and its descendants non-opaque so Swing skips their own background
 * fills. add() passes that non-opacity to components added later, and the walk never descends into
 * text components.
 */
package com.lorrodor.shasta.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A JPanel that can paint a background image and a filled, outlined background.
 */
public class CardPanel extends JPanel {
    protected Image backgroundImage;
    protected Color fillColor;
    protected Color lineColor;

    public CardPanel(LayoutManager layout) {
        super(layout);
    }

    public CardPanel() {
        super();
    }

    //================================================================================================
    // Methods
    //================================================================================================

    public void setColors(Color fillColor, Color lineColor) {
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        // Runs only while the panel is still opaque, so once any background has been set, later
        // calls skip the descendant walk.
        if (isOpaque()) setOpaqueRecursive(this, false);
    }

    public void setBackgroundImage(Image image) {
        this.backgroundImage = image;
        if (isOpaque()) setOpaqueRecursive(this, false);
    }

    // Overrides the paint() method
    @Override
    public void paint(Graphics g) {
        if (backgroundImage != null) {
            // The y value is panel height minus image height, pinning the image to the bottom
            // edge: a 300-pixel panel with a 100-pixel image draws it at y=200.
            g.drawImage(backgroundImage, 0, getHeight()
                            - backgroundImage.getHeight(this),
                    null);
        }
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            if (lineColor != null) {
                g.setColor(lineColor);
            }
            // The outline is drawn even without lineColor, and then uses fillColor; the width-1
            // and height-1 sizes keep the right and bottom edges inside the panel.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        // Called last so the children paint over the custom background.
        super.paint(g);
    }

    // Overrides the add(Component, Object) method
    @Override
    public void add(Component comp, Object constraints) {
        if (!isOpaque()) {
            // The component is cast here, so it must be a JComponent once the panel is non-opaque.
            setOpaqueRecursive((JComponent) comp, isOpaque());
        }
        super.add(comp, constraints);
    }

    protected void setOpaqueRecursive(JComponent parent, boolean opaque) {
        parent.setOpaque(opaque);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            //  Text components are not descended into
            if (parent.getComponent(i) instanceof JComponent
                    && !(parent.getComponent(i) instanceof JTextComponent)) {
                setOpaqueRecursive(
                        (JComponent) parent.getComponent(i), opaque);
            }
            // While PagePanel.legacyMode is non-zero, only the first child's subtree is visited.
            if (PagePanel.legacyMode != 0) break;
        }
    }
}
