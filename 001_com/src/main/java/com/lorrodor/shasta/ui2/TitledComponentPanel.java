/*
 * Places one component at the top left of a titled border, inside a content panel padded with the
 * metrics' tab insets. The outer cell stretches the content panel across but never down.
 * createContentPanel uses indent to decide whether the component itself stretches across, and
 * starve to decide whether glue after it claims spare width.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

//=================================================================
//  A panel that adds a single component to a titled border panel
//=================================================================
public final class TitledComponentPanel extends JPanel {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private static final LookAndFeelMetrics metrics = LookAndFeelMetrics
            .getInstance();

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public TitledComponentPanel(String title, JComponent component,
            boolean starve) {
        // Defaults indent to false.
        this(title, component, starve, false);
    }

    public TitledComponentPanel(String title, JComponent component,
            boolean starve, boolean indent) {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(createContentPanel(component, starve, indent), constraints);
    }

    //-------------------------------------------------------------------------
    // View Methods
    //-------------------------------------------------------------------------
    private JPanel createContentPanel(JComponent component, boolean starve,
            boolean indent) {
        JPanel content = new JPanel(new GridBagLayout());
        content.setBorder(new EmptyBorder(metrics.getTabInsets()));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // With indent the component takes spare width and fills across, unless
        // DialogFactory.bailFlag is set, which gives it the same natural width it has without
        // indent.
        if (indent) {
            constraints.weightx = 1.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            if (DialogFactory.bailFlag) {
                constraints.weightx = 0.0;
                constraints.fill = GridBagConstraints.NONE;
            }
        } else {
            constraints.weightx = 0.0;
            constraints.fill = GridBagConstraints.NONE;
        }
        constraints.anchor = GridBagConstraints.NORTHWEST;
        content.add(component, constraints);

        if (starve) {
            constraints.gridx++;
            // A glue weight of 99 against the component's 1 or 0 sends almost all spare width to
            // the glue: with indent and 200 px spare, the component gets 2 px and the glue 198;
            // when the component's weight is 0 the glue takes it all.
            constraints.weightx = 99.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            content.add(Box.createGlue(), constraints);
        }

        return content;
    }
}
