/*
 * Builds a titled panel holding a single ProgressBar styled with QuotaPanel's colors. It maps a
 * usage and quota pair to the bar's fill fraction and a green, yellow or red fill color.
 */
package com.lorrodor.shasta.quota;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class ProgressPanel extends JPanel {
    protected ProgressBar bar;

    final QuotaPanel owner;

    public ProgressPanel(QuotaPanel owner, String title) {
        super(new GridBagLayout());
        this.owner = owner;
        // The bar spans three grid columns and stretches horizontally, with 10-pixel insets on
        // both sides.
        GridBagConstraints c = new GridBagConstraints();
        bar = new ProgressBar();
        bar.setForeground(QuotaPanel.getForegroundColor());
        bar.setBackground(QuotaPanel.getWhiteColor());
        bar.setBorder(new LineBorder(QuotaPanel.getOutlineColor(), 1));
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 10;
        c.insets.right = 10;
        add(bar, c);
        setBorder(new TitledBorder(title));
    }

    public void setProgress(long usage, long quota) {
        // This is float division, so usage 500 of quota 1000 gives 0.5. A zero quota with positive
        // usage gives infinity, which is clamped to 1.0. Zero over zero gives NaN, which passes
        // both clamps and falls through to red.
        float progress = (float) usage / (float) quota;
        if (progress < 0.0F) {
            progress = 0.0F;
        }

        if (progress > 1.0F) {
            progress = 1.0F;
        }

        Color color = null;
        // Below 0.6 is green, 0.6 up to but not including 0.8 is yellow, and 0.8 or more is red.
        // For example, 0.75 gives yellow and 0.8 gives red.
        if (progress < 0.6F) {
            color = QuotaPanel.getGreenColor();
        } else if (progress < 0.8F) {
            color = QuotaPanel.getYellowColor();
        } else {
            color = QuotaPanel.getRedColor();
        }

        bar.setFillColor(color);
        bar.setProgress(progress);
        long freeBytes = quota - usage;
    }
}
