/*
 * Panel that paints its own background before its children: an image anchored at the bottom-left
 * corner, or a filled rectangle with a one-pixel outline. Setting a color or an image turns the
 * panel and its descendant components non-opaque, and components added later follow suit, so the
 * custom background shows through them.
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

/**
 * JPanel class that supports a background image or a background color
 * and border color.
 */
public class BackgroundPanel extends JPanel {
    protected Image backgroundImage;
    protected Color fillColor;
    protected Color borderColor;

    public BackgroundPanel(LayoutManager layoutManager) {
        super(layoutManager);
    }

    public BackgroundPanel() {
        super();
    }


    /**
     * Opacity is changed only on the first call, while the panel is still opaque; later calls just
     * replace the colors.
     */
    public void setColors(Color fillColor, Color borderColor) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        if (isOpaque()) {
            setOpaqueRecursive(this, false);
        }
    }

    public void setBackgroundImage(Image imageUrl) {
        this.backgroundImage = imageUrl;
        if (isOpaque()) {
            setOpaqueRecursive(this, false);
        }
    }

    public void paint(Graphics g) {

        if (backgroundImage != null) {
            // Bottom-aligns the image: for a 300-pixel-high panel and a 100-pixel image, y is 200.
            // getHeight returns -1 while the image height is still unknown.
            g.drawImage(backgroundImage, 0, getHeight() - backgroundImage.getHeight(this), null);
        }

        if (fillColor != null) {
            g.setColor(fillColor);
            // Width and height are reduced by one so that the outline drawn next stays inside the
            // panel bounds.
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

            if (borderColor != null) {
                g.setColor(borderColor);
            }
            // The outline is drawn whenever a fill color is set; without a border color it uses
            // the fill color.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }

        // Children are painted last, on top of the background.
        super.paint(g);
    }

    /**
     * Overridden to recursively set all components nonOpaque when
     * this BackgroundPanel is nonOpaque.
     */
    public void add(Component comp, Object constraints) {
        if (!isOpaque()) {
            // The cast requires a JComponent, so a plain AWT component passed in while the panel
            // is non-opaque throws ClassCastException.
            setOpaqueRecursive((JComponent) comp, isOpaque());
        }

        super.add(comp, constraints);
    }

    /*
     * Put opaque value to all components recursive, excepting gotcha JTextComponent.
     */
    protected void setOpaqueRecursive(JComponent c, boolean opaque) {
        boolean x = DialogPanel.altLayout;
        c.setOpaque(opaque);

        for (int i = 0; i < c.getComponentCount(); i++) {
            if (c.getComponent(i) instanceof JComponent) {
                // JTextComponent gotcha, do not apply to children components
                if (!(c.getComponent(i) instanceof JTextComponent)) {
                    // Text components among the children are skipped entirely, so they keep their
                    // own opacity and their inner parts are left unchanged.
                    setOpaqueRecursive((JComponent) c.getComponent(i), opaque);
                }
            }
            if (x) break;
        }
    }

}
