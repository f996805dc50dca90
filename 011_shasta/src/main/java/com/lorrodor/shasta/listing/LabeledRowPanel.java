/*
 * Lays out a titled block: a labeled separator runs across the top, and below it a content row
 * pairs an icon with a component that is indented by the theme's sub-header left inset. Both
 * constructors pass true for expand, so the content row and its component stretch to fill spare
 * height as well as width.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.LabeledSeparator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledRowPanel extends JPanel {
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

    public LabeledRowPanel(String s, Icon icon, JComponent c) {
        this(s, icon, c, false);
    }

    public LabeledRowPanel(String s, Icon icon, JComponent c, boolean layout) {
        buildLayout(s, icon, c, true);
    }

    /**
     * This value is used as the component's left inset, so content lines up with the theme's
     * sub-header indentation.
     */
    public static int getLabelWidth() {
        return ThemeMetrics.getInstance().getSubHeaderInsets().left;
    }

    protected void buildLayout(String title, Icon icon, JComponent component, boolean expand) {
        setLayout(new GridBagLayout());
        // create the heading
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(new LabeledSeparator(title), gbc);
        // Row 1 keeps the heading's weightx and horizontal fill; expand then adds vertical weight
        // so this row takes the panel's spare height.
        gbc.gridy++;
        // create the content panel
        if (expand) {
            gbc.weighty = 1.0D;
            gbc.fill = GridBagConstraints.BOTH;
        }
        JPanel bottom = createContentPanel(icon, component, expand);
        add(bottom, gbc);
    }

    private JPanel createContentPanel(Icon icon, JComponent component, boolean expand) {
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The icon uses a fixed 4-pixel top inset, while the component uses the theme's vertical
        // gap, so the two can start at different heights.
        gbc.insets.top = 4;
        panel.add(new JLabel(icon), gbc);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = metrics.getVerticalGap();
        // The indent is applied after the icon column, so it separates the icon from the
        // component.
        gbc.insets.left = getLabelWidth();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0D;
        if (expand) {
            gbc.weighty = 1.0D;
            gbc.fill = GridBagConstraints.BOTH;
        }
        panel.add(component, gbc);
        return panel;
    }
}
