/*
 * Shows a usage gauge inside a titled border: a full-width progress bar on top, and below it a
 * count label on the left and a remaining label on the right, pushed apart by glue. update turns a
 * count and a total into a fill fraction and picks an ok, warning or error color by threshold. It
 * then writes both figures into the labels through the resource manager's formatter. The two label
 * strings serve first as the initial text and later as format patterns.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class CountGaugePanel extends JPanel {
    protected JLabel countLabel;
    protected JLabel remainingLabel;
    protected ProgressBar gauge;
    final ColorScheme owner;
    /**
     * Index 1 feeds the count label and index 0 the remaining label, both for the initial text and
     * as the patterns that update formats.
     */
    private static final String[] labelTexts = new String[]{decode(""), decode("")};

    public CountGaugePanel(ColorScheme colorScheme, String title) {
        super(new GridBagLayout());
        this.owner = colorScheme;
        GridBagConstraints constraints = new GridBagConstraints();
        this.gauge = new ProgressBar();
        this.gauge.setForeground(UsageProgressPanel.getPrimaryTextColor());
        this.gauge.setBackground(UsageProgressPanel.getInverseTextColor());
        this.gauge.setBorder(new LineBorder(UsageProgressPanel.getSecondaryTextColor(), 1));
        this.countLabel = new JLabel(labelTexts[1]);
        this.remainingLabel = new JLabel(labelTexts[0]);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 3;
        // A fill of 2 is GridBagConstraints.HORIZONTAL, and gridwidth 3 lets the gauge span all
        // three columns of row 0.
        constraints.fill = 2;
        constraints.insets.left = 10;
        constraints.insets.right = 10;
        this.add(this.gauge, constraints);
        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = 2;
        // An anchor of 17 is WEST. The side insets of 10 set for the gauge carry over to this row,
        // and the top inset of 5 adds space below the bar.
        constraints.anchor = 17;
        constraints.insets.top = 5;
        this.add(this.countLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        // The glue takes the spare width through weightx 1.0, which pushes the two labels to
        // opposite edges.
        this.add(Box.createGlue(), constraints);
        constraints.gridx = 2;
        // An anchor of 13 is EAST, and fill 0 is NONE, so the remaining label keeps its preferred
        // size at the right edge.
        constraints.anchor = 13;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        this.add(this.remainingLabel, constraints);
        this.setBorder(new TitledBorder(title));
    }

    public void update(int count, int total) {
        // A total of zero or less skips the division and counts as full; for example, update(3, 0)
        // gives fraction 1.0, the error color and 0 remaining.
        float fraction = 1.0f;
        if (total > 0) {
            // The fraction is clamped to 1.0 so overuse shows a full bar: update(45, 60) gives
            // 0.75, and update(90, 60) gives 1.0.
            fraction = Math.min(1.0f, (float) count / (float) total);
        }
        Object fillColor = null;
        // Below 0.6 takes the ok color, 0.6 up to 0.8 the warning color, and 0.8 or more the error
        // color; 45 of 60, which is 0.75, takes the warning color.
        if (fraction < 0.6f) {
            fillColor = UsageProgressPanel.getOkColor();
        } else if (fraction < 0.8f) {
            fillColor = UsageProgressPanel.getWarnColor();
        } else {
            fillColor = UsageProgressPanel.getErrorColor();
        }
        this.gauge.setFillColor((Color) fillColor);
        this.gauge.setFraction(fraction);
        // Never negative: 45 of 60 leaves 15, and 90 of 60 leaves 0.
        int remaining = Math.max(0, total - count);
        this.countLabel.setText(QResourceManager.getInstance().getFormattedString(labelTexts[1], new Integer(count)));
        this.remainingLabel.setText(QResourceManager.getInstance().getFormattedString(labelTexts[0], new Integer(remaining)));
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            switch (index % 5) {
                case 0: {
                    chars[index] = (char) (value ^ 9);
                    break;
                }
                case 1: {
                    chars[index] = (char) (value ^ 95);
                    break;
                }
                case 2: {
                    chars[index] = (char) (value ^ 36);
                    break;
                }
                case 3: {
                    chars[index] = (char) (value ^ 103);
                    break;
                }
                default: {
                    chars[index] = (char) (value ^ 66);
                }
            }
        }
        return new String(chars).intern();
    }
}
