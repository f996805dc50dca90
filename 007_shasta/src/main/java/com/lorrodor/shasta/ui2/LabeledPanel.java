/*
 * Builds a panel with a titled border that holds an icon label beside a content component, using
 * nested GridBagLayouts. The outer cell takes all spare width. The inner panel is padded by the
 * shared UiMetrics content insets, keeps the indicator at its preferred width in column 0, and
 * gives column 1 to the content. fillVertical decides at both levels whether the content also
 * stretches vertically.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class LabeledPanel extends JPanel {
    private static final long serialVersionUID = -6908822894561423949L;
    private static final UiMetrics metrics;

    public LabeledPanel(String title, Icon icon, JComponent content) {
        this(title, icon, content, false);
    }

    public LabeledPanel(String title, Icon icon, JComponent content, boolean fillVertical) {
        this.layout(title, new JLabel(icon), content, fillVertical);
    }

    /**
     * Called from the constructor, so it runs once per panel; fill 2 is HORIZONTAL, fill 1 is BOTH
     * and anchor 11 is NORTH.
     */
    protected void layout(String title, JComponent indicator, JComponent content, boolean fillVertical) {
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createTitledBorder(title));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        if (!fillVertical) {
            gbc.fill = 2;
            if (ComponentFactory.debugFlag != 0) {
                gbc.weighty = 1.0D;
                gbc.fill = 1;
            }
        } else {
            gbc.weighty = 1.0D;
            gbc.fill = 1;
        }

        gbc.anchor = 11;
        this.add(this.buildContent(indicator, content, fillVertical), gbc);
    }

    protected JPanel buildContent(JComponent indicator, JComponent content, boolean fillVertical) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(metrics.getContentInsets()));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0D;
        gbc.anchor = 11;
        panel.add(indicator, gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0D;
        // The gap between indicator and content is the UiMetrics label spacing width. Anchor 18
        // (NORTHWEST) pins the content to the top left when it does not fill its cell.
        gbc.insets.left = metrics.getLabelSpacing().width;
        gbc.anchor = 18;
        if (!fillVertical) {
            gbc.fill = 2;
            if (ComponentFactory.debugFlag != 0) {
                gbc.weighty = 1.0D;
                gbc.fill = 1;
            }
        } else {
            gbc.weighty = 1.0D;
            gbc.fill = 1;
        }

        panel.add(content, gbc);
        return panel;
    }

    static {
        metrics = UiMetrics.getInstance();
    }
}
