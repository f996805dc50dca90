/*
 * Frames a component in a titled border, with an icon to its left. The constructors wrap the icon
 * in a JLabel, and layoutPanel sets the border and places one content panel. createContentPanel
 * lays out the icon label and the component side by side. Both methods apply the same starve rule,
 * so the content panel and the component inside it grow together.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

//=================================================================
//  A panel that shows a component on a titled border along with
//  an icon.
//=================================================================
public final class LabeledPanel extends JPanel {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private static final LookAndFeelMetrics metrics = LookAndFeelMetrics
            .getInstance();

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public LabeledPanel(String title, Icon icon, JComponent component) {
        this(title, icon, component, false);
    }

    public LabeledPanel(String title, Icon icon, JComponent component,
            boolean starve) {
        layoutPanel(title, new JLabel(icon), component, starve);
    }

    //-------------------------------------------------------------------------
    // View Methods
    //-------------------------------------------------------------------------
    protected void layoutPanel(String title, JComponent component,
            JComponent content, boolean starve) {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        // Without starve the content panel stretches across only and keeps its preferred height,
        // except when DialogFactory.bailFlag is set, which takes the starve path; with starve it
        // takes all spare height and fills both ways.
        if (!starve) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
            if (DialogFactory.bailFlag) {
                constraints.weighty = 1.0;
                constraints.fill = GridBagConstraints.BOTH;
            }
        } else {
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
        }
        constraints.anchor = GridBagConstraints.NORTH;
        add(createContentPanel(component, content, starve), constraints);
    }

    protected JPanel createContentPanel(JComponent component,
            JComponent content, boolean starve) {
        JPanel panel = new JPanel(new GridBagLayout());
        // The tab insets from the metrics become empty padding around the icon and the component.
        panel.setBorder(new EmptyBorder(metrics.getTabInsets()));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The icon column has weightx 0, so all extra width goes to the component column; both
        // cells are anchored to the top.
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTH;
        panel.add(component, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        // A toolbar-gap width separates the component from the icon; because GridBagLayout copies
        // constraints on add, changing the reused object here does not move the icon.
        constraints.insets.left = metrics.getToolbarGapSize().width;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        if (!starve) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
            if (DialogFactory.bailFlag) {
                constraints.weighty = 1.0;
                constraints.fill = GridBagConstraints.BOTH;
            }
        } else {
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
        }
        panel.add(content, constraints);

        return panel;
    }
}
