/*
 * Stacks a labeled separator above a row that holds an icon and a caller's component, using two
 * levels of GridBagLayout. layoutPanel builds the outer column and calls createIconRow for the
 * second row. Its starve flag lets that row and its component take spare height as well as width.
 * Gap sizes come from the shared LookAndFeelMetrics instance.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

//=================================================================
//  A panel that shows a component along with an icon and
//  description label.
//=================================================================
public final class IconLabelPanel extends JPanel {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private static final LookAndFeelMetrics metrics = LookAndFeelMetrics
            .getInstance();

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public IconLabelPanel(String description, Icon icon, JComponent component) {
        this(description, icon, component, false);
    }

    public IconLabelPanel(String description, Icon icon, JComponent component,
            boolean starve) {
        layoutPanel(description, icon, component, true);
    }

    //-------------------------------------------------------------------------
    // Public Static Methods
    //-------------------------------------------------------------------------
    public static int getGapWidth() {
        // Returns the width of the metrics' toolbar gap; createIconRow uses it as the space
        // between the icon and the component.
        return metrics.getToolbarGapSize().width;
    }

    //-------------------------------------------------------------------------
    // View Methods
    //-------------------------------------------------------------------------
    protected void layoutPanel(String message, Icon icon, JComponent component,
            boolean starve) {
        setLayout(new GridBagLayout());

        // Row 0 is the separator titled with the message, stretched across the full width and
        // pinned to the top left.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(new LabeledSeparator(message), constraints);

        constraints.gridy++;
        // With starve the second row gets all spare height (the separator has weighty 0) and fills
        // it both ways; without it the row keeps its preferred height and the spare space stays
        // outside the grid.
        if (starve) {
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
        }
        add(createIconRow(icon, component, starve), constraints);
    }

    private JPanel createIconRow(Icon icon, JComponent component, boolean starve) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The icon sits 4 px down. One constraints object serves both cells, which works because
        // GridBagLayout copies constraints when a component is added, so later edits affect only
        // the component cell.
        constraints.insets.top = 4;
        panel.add(new JLabel(icon), constraints);

        constraints.gridx++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = metrics.getSmallGapSize().height;
        // The component cell takes all extra row width (the icon has weightx 0), starts one gap
        // width right of the icon and is shifted down by the small-gap height.
        constraints.insets.left = getGapWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        if (starve) {
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
        }
        panel.add(component, constraints);

        return panel;
    }
}
