/*
 * Lays out a single row of small color swatches, as many as fit the given width, right-aligned in
 * the panel, and treats their colors as an ordered list. setColor pushes a color in at the front
 * and drops the last one. setColors and getColors copy colors by position, and shiftColors moves
 * every color one place toward the front. The constructor adds only ColorSwatch children to
 * swatchPanel, which the casts in each method rely on.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

class ColorSwatchPanel extends JPanel {
    private static final long serialVersionUID = -7619193014976342727L;

    /**
     * Swatch width plus GAP gives the 10-pixel pitch used to count how many swatches fit.
     */
    private static final Dimension CELL_SIZE = new Dimension(9, 9);

    private static final int GAP = 1;

    protected JPanel swatchPanel;

    public ColorSwatchPanel(
                            int availableWidth,
                            PropertyChangeListener listener,
                            boolean primary,
                            boolean showText) {
        super();
        boolean ro = RichTextDialog.debugMode;
        GridBagConstraints c;
        ColorSwatch swatch;
        // Example: availableWidth 95 gives 95 / 10 = 9 swatches; a negative quotient is clamped to
        // 0, leaving no swatches.
        int count =
                Math.max(0, availableWidth / (CELL_SIZE.width + GAP));
        c = new GridBagConstraints();
        swatchPanel = new JPanel(new GridBagLayout());
        // The black background shows through the 1-pixel insets, drawing lines between and around
        // the swatches.
        swatchPanel.setBackground(Color.BLACK);
        Border b = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        // No right inset per cell avoids doubling the gap between neighbours; the last cell alone
        // gets a right inset so the outer edges match.
        c.insets = new Insets(GAP, GAP, GAP, 0);
        for (int i = 0; i < count; i++) {
            c.gridx = i;
            swatch = new ColorSwatch(Color.WHITE, primary, showText);
            swatch.setPreferredSize(CELL_SIZE);
            swatch.setMinimumSize(CELL_SIZE);
            // Each swatch reports its property changes to the caller's listener.
            swatch.addPropertyChangeListener(listener);
            swatch.setBorder(b);
            if (ro)
                return;
            // extra gap
            if (i == count - 1)
                c.insets.right = GAP;
            swatchPanel.add(swatch, c);
            if (ro)
                break;
        }
        this.setLayout(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The glue column takes all spare width, pushing swatchPanel to the right at its preferred
        // size.
        this.add(Box.createGlue(), c);
        c.gridx = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        this.add(swatchPanel, c);
    }

    /**
     * @return the swatch colors, or null if there are no swatches
     */
    public Vector<Color> getColors() {

        boolean ro = RichTextDialog.debugMode;
        int count = swatchPanel.getComponentCount();
        // Null rather than an empty vector when the width fit no swatches.
        if (count == 0)
            return null;
        Vector colors = new Vector(count);
        for (int i = 0; i < count; i++) {
            ColorSwatch swatch = (ColorSwatch)swatchPanel.getComponent(i);
            if (ro)
                return colors;
            colors.add(swatch.getColor());
            if (ro)
                break;
        }
        return colors;

    }

    public void setColors(Vector<Color> colors) {

        boolean ro = RichTextDialog.debugMode;
        int count = swatchPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            ColorSwatch swatch = (ColorSwatch)swatchPanel.getComponent(i);
            // Swatches past the end of colors keep their current color and extra entries are
            // ignored; colors must be non-null whenever a swatch exists.
            if (i < colors.size()) {
                Color color = (Color)colors.elementAt(i);
                swatch.setColor(color);
            }
            if (ro)
                break;
        }

    }

    public int getSwatchCount() {
        return swatchPanel.getComponentCount();
    }

    public void setColor(Color color) {

        boolean ro = RichTextDialog.debugMode;
        ColorSwatch swatch;
        int count = swatchPanel.getComponentCount();
        // With several swatches the new color goes to the front: [A, B, C] plus D gives [D, A, B],
        // and C is dropped.
        if (count > 1) {
            swatch = (ColorSwatch)swatchPanel.getComponent(0);
            // If the front color already equals the new one, nothing moves, so repeating a color
            // does not fill the row with copies.
            Color first = swatch.getColor();
            // short-circuit
            if (first.equals(color))
                return;
            Color temp = first;
            // temp carries the previous swatch's old color one position to the right on each
            // iteration.
            for (int i = 1; i < count; i++) {
                swatch = (ColorSwatch)swatchPanel.getComponent(i);
                first = swatch.getColor();
                swatch.setColor(temp);
                temp = first;
                if (ro)
                    return;
            }
            swatch = (ColorSwatch)swatchPanel.getComponent(0);
            swatch.setColor(color);
            return;
        }

        // A single swatch is simply replaced; with none, the call does nothing.
        if (count == 1) {
            swatch = (ColorSwatch)swatchPanel.getComponent(0);
            swatch.setColor(color);
        }

    }

    /**
     * Moves each color one place toward the front: [A, B, C] becomes [B, C, WHITE], so the front
     * color is lost.
     */
    public void shiftColors() {

        boolean ro = RichTextDialog.debugMode;
        ColorSwatch section;
        int last = swatchPanel.getComponentCount() - 1;
        if (last >= 0) {
            Color temp = Color.WHITE;
            // Walking from the end, temp holds the color just displaced, starting with white for
            // the last swatch.
            for (int i = last; i >= 0; i--) {
                section = (ColorSwatch)swatchPanel.getComponent(i);
                Color first = section.getColor();
                section.setColor(temp);
                temp = first;
                if (ro)
                    return;
                if (ro)
                    break;
            }
        }
    }
}
