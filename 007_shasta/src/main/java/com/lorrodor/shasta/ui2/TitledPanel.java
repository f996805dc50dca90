/*
 * Wraps a component in a panel with a titled border using nested GridBagLayouts, padded by the
 * shared UiMetrics content insets. horizontalFill chooses between stretching the content across
 * the width and keeping its preferred size. glue adds a filler column that soaks up spare width.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class TitledPanel extends JPanel {
    private static final long serialVersionUID = -4069173735658608713L;
    private static final UiMetrics metrics;

    public TitledPanel(String title, JComponent content, boolean glue) {
        this(title, content, glue, false);
    }

    public TitledPanel(String title, JComponent content, boolean glue, boolean horizontalFill) {
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createTitledBorder(title));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        gbc.fill = 2;
        gbc.anchor = 18;
        this.add(this.buildContent(content, glue, horizontalFill), gbc);
    }

    private JPanel buildContent(JComponent content, boolean glue, boolean horizontalFill) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(metrics.getContentInsets()));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        if (horizontalFill) {
            gbc.weightx = 1.0D;
            gbc.fill = 2;
            if (ComponentFactory.debugFlag != 0) {
                gbc.weightx = 0.0D;
                gbc.fill = 0;
            }
        } else {
            gbc.weightx = 0.0D;
            gbc.fill = 0;
        }

        gbc.anchor = 18;
        panel.add(content, gbc);
        if (glue) {
            ++gbc.gridx;
            // Weight 99 against the content's 0 or 1 gives the glue all, or 99 percent, of the
            // extra width. With 200 spare pixels and horizontal fill, the content gains 2 pixels
            // and the glue 198, so the content stays at the left.
            gbc.weightx = 99.0D;
            gbc.fill = 2;
            panel.add(Box.createGlue(), gbc);
        }

        return panel;
    }

    static {
        metrics = UiMetrics.getInstance();
    }
}
