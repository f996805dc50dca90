/*
 * Wraps one component in a panel with a titled border, padded by the theme's dialog insets and
 * anchored at the top left. The outer panel holds a single inner row built by buildComponentPanel,
 * and that row always fills horizontally. Inside the row, the component either stretches to the
 * row's width or keeps its preferred width, and optional glue can take up the leftover space.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui2.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitledPanel extends JPanel {

    private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    /**
     * Passes false for stretching, so the component keeps its preferred width.
     */
    public TitledPanel(String title, JComponent component, boolean glue) {
        this(title, component, glue, false);
    }


    /**
     * Constructor taking a title and some content.
     *
     * @param title Title of Panel Border
     * @param component Some Component to go inside Panel.
     * @param glue If glue should be added to stop stretching.
     * @param stretchHorizontally if component should stretch horizontally
     */
    public TitledPanel(String title, JComponent component, boolean glue, boolean stretchHorizontally) {
        super();

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));

        // Add component row to panel
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(buildComponentPanel(component, glue, stretchHorizontally), constraints);
    }

    private JPanel buildComponentPanel(JComponent component, boolean glue, boolean stretchHorizontally) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(layoutMetrics.getDialogInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        // Stretching gives the component weightx 1 and horizontal fill; a nonzero
        // ComponentFactory.layoutFlag changes this back to weight 0 and no fill, the same as not
        // stretching.
        if (stretchHorizontally) {
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            if (ComponentFactory.layoutFlag != 0) {
                constraints.weightx = 0;
                constraints.fill = GridBagConstraints.NONE;
            }
        }
        else {
            constraints.weightx = 0;
            constraints.fill = GridBagConstraints.NONE;
        }
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(component, constraints);

        // The glue goes in the next column with weightx 99. Next to a stretching component (weight
        // 1) it takes 99 of every 100 extra pixels, and next to a non-stretching one it takes all
        // of them.
        if (glue) {
            constraints.gridx++;
            constraints.weightx = 99;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(Box.createGlue(), constraints);
        }

        return panel;
    }
}
