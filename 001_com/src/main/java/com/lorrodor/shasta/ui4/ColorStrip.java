/*
 * A row of small color swatches, pushed to the right edge of the panel, whose colors can be read,
 * written, shifted and cleared. The constructor fits as many swatches as the width allows, all
 * starting white, on a black panel whose one-pixel gaps show as lines between them. setColor
 * pushes a color in at the front and drops the last one; reset moves every color one place toward
 * the front and puts white at the end. All methods find the swatches through swatchPanel's child
 * list, indexed in the order they were added.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.ui3.ColorSwatchPanel;
import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

final class ColorStrip extends javax.swing.JPanel {

    /**
     * With SPACING of 1, each swatch takes 10 pixels of width.
     */
    private static final Dimension SWATCH_SIZE = new Dimension(9, 9);
    private static final int SPACING = 1;
    protected JPanel swatchPanel;

    /**
     * Creates a new instance of ColorStrip
     */
    public ColorStrip(int width, java.beans.PropertyChangeListener pcl,
            boolean readOnly, boolean forPicker) {
        super();
        int n = LoggerFactory.stopFlag;
        int i;
        int count;
        Color c;
        GridBagConstraints gbc;
        ColorSwatchPanel swatch;
        Border border;

        // As many swatches as fit into the width, each followed by its spacing
        count = Math.max(0, width / (SWATCH_SIZE. width + SPACING));

        // For width 95, count is 95 / 10 = 9; a width under 10, or a negative one through
        // Math.max, gives no swatches, and getColors then returns null.
        gbc = new GridBagConstraints();

        swatchPanel = new JPanel(new GridBagLayout());
        // The black background shows through the insets as a one-pixel grid around the swatches.
        swatchPanel.setBackground(Color.BLACK);

        c = Color.WHITE;
        border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        // The right inset is 0 so neighbouring swatches share a single gap; the last swatch gets
        // its right inset in the loop.
        gbc.insets = new Insets(SPACING, SPACING, SPACING, 0);

        for (i = 0; i < count;) {
            // The post-increment sets the column first and then advances i, so the i == count test
            // below is true only for the last swatch.
            gbc.gridx = i++;
            swatch = new ColorSwatchPanel(c, readOnly, forPicker);
            swatch.setPreferredSize(SWATCH_SIZE);
            swatch.setMinimumSize(SWATCH_SIZE);
            swatch.addPropertyChangeListener(pcl);
            swatch.setBorder(border);
            if (n!=0) {
                return;
            }

            if (i == count)
                gbc.insets.right = SPACING;

            swatchPanel.add(swatch, gbc);

            if (n!=0) {
                break;
            }
        }

        // Column 0 holds glue with weight 1 that takes up spare width, keeping the fixed-size
        // swatch panel against the right edge.
        this.setLayout(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = gbc.HORIZONTAL;
        this.add(Box.createGlue(), gbc);
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.fill = gbc.NONE;
        this.add(swatchPanel, gbc);
    }

    public java.util.Vector<Color> getColors() {
        int n = LoggerFactory.stopFlag;
        int i;
        int count;
        java.util.Vector<Color> v;
        ColorSwatchPanel swatch;

        count = swatchPanel.getComponentCount();

        if (count == 0) {
            return null;
        }

        v = new java.util.Vector<Color>(count);

        for (i = 0; i < count;) {
            // The cast relies on swatchPanel holding only ColorSwatchPanel children, as the
            // constructor adds them.
            swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);
            if (n!=0) {
                break;
            }
            v.add(swatch.getColor());
            ++i;

            if (n!=0) {
                break;
            }
        }

        return v;
    }

    public void setColors(java.util.Vector<Color> v) {
        int n = LoggerFactory.stopFlag;
        int i;
        int count;
        Color color;
        ColorSwatchPanel swatch;

        count = swatchPanel.getComponentCount();

        for (i = 0; i < count;) {
            swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);

            // Entries of v beyond the swatch count are ignored, and if v is shorter the remaining
            // swatches keep their colors; v itself must not be null.
            if (i < v.size()) {
                color = v.get(i);
                swatch.setColor(color);
            }
            ++i;

            if (n!=0) {
                break;
            }
        }
    }

    public int getCount() {
        return swatchPanel.getComponentCount();
    }

    /**
     * Shifts every color one swatch further and puts the given color first.
     */
    public void setColor(Color color) {
        int n = LoggerFactory.stopFlag;
        int i;
        int j;
        Color color2;
        Color carried;
        ColorSwatchPanel swatch;

        i = swatchPanel.getComponentCount();

        if (i > 1) {
            swatch = (ColorSwatchPanel)swatchPanel.getComponent(0);
            color2 = swatch.getColor();

            // If the front swatch already has this color nothing moves, so picking the same color
            // repeatedly does not fill the strip with copies.
            if (color2.equals(color)) {
                return;
            }

            // Each swatch takes the color the previous one held: [R, G, B] with setColor(W)
            // becomes [W, R, G], and B is dropped.
            carried = color2;
            for (j = 1; j < i;) {
                swatch = (ColorSwatchPanel)swatchPanel.getComponent(j);
                color2 = swatch.getColor();
                swatch.setColor(carried);
                carried = color2;
                ++j;

                if (n!=0) {
                    break;
                }
            }

            swatch = (ColorSwatchPanel)swatchPanel.getComponent(0);
            swatch.setColor(color);
        }
        else if (i == 1) {
            swatch = (ColorSwatchPanel)swatchPanel.getComponent(0);
            swatch.setColor(color);
        }
    }

    public void reset() {
        int n = LoggerFactory.stopFlag;
        int i;
        Color color;
        ColorSwatchPanel swatch;

        i = swatchPanel.getComponentCount();

        if (i > 0) {
            color = Color.WHITE;

            // Walking from the end, each swatch takes its successor's old color: [R, G, B] becomes
            // [G, B, WHITE].
            for (i--; i >= 0;) {
                swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);
                Color color2 = swatch.getColor();
                swatch.setColor(color);
                color = color2;
                --i;

                if (n!=0) {
                    break;
                }
            }
        }
    }

}


/*__EOF__*/
