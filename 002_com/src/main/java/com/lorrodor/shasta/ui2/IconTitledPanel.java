/*
 * Builds a panel with a titled border that holds one row: the icon, wrapped in a JLabel, on the
 * left and the given content on the right, both laid out with GridBagLayout. The constructor
 * passes the label to layoutContent, which adds the row made by buildRow to this panel. Both
 * methods pick fill and weighty from the same stretchVertically flag, so the row and the content
 * inside it grow together.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A titled panel that shows an icon beside some content.
 */
public class IconTitledPanel extends JPanel {

    /**
     * Shared spacing source: its dialog insets pad the row, and its button spacing sets the gap
     * between icon and content.
     */
    private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();


    /**
     * Passes false, so the content fills only horizontally and keeps its preferred height.
     */
    public IconTitledPanel(String title, Icon icon, JComponent component) {
        this(title, icon, component, false);
    }


    /**
     * Constructor taking a title and some content.
     *
     * @param title Title of Panel Border
     * @param iconComponent Icon shown beside the content.
     * @param content Some Component to go inside Panel.
     * @param stretchVertically if component should stretch vertically
     */
    public IconTitledPanel(String title, final Icon iconComponent, final JComponent content, boolean stretchVertically) {
        super();
        JLabel newIconComponent = new JLabel(iconComponent);
        layoutContent(title, newIconComponent, content, stretchVertically);
    }

    /**
     * Call once per panel: it resets the layout and border and adds a row at grid cell 0,0, so a
     * second call would put another row into the same cell.
     */
    protected void layoutContent(String title, final JComponent iconComponent, final JComponent content,
                                 boolean stretchVertically) {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        // Add component row to panel
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        // Without stretching, weighty stays 0, so the row keeps its preferred height and sits at
        // the top; a nonzero ComponentFactory.guard switches to the stretching settings instead.
        if (!stretchVertically) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
            if (ComponentFactory.guard != 0) {
                constraints.weighty = 1;
                constraints.fill = GridBagConstraints.BOTH;
            }
        }
        else {
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
        }
        constraints.anchor = GridBagConstraints.NORTH;
        add(buildRow(iconComponent, content, stretchVertically), constraints);
    }

    protected JPanel buildRow(JComponent iconComponent, JComponent content, boolean stretchVertically) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(layoutMetrics.getDialogInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.NORTH;
        panel.add(iconComponent, constraints);
        // The content goes in the next column with weightx 1, so it takes all extra width while
        // the icon column, weighted 0, keeps its preferred width.
        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = layoutMetrics.getButtonSpacing().width;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        if (!stretchVertically) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
            if (ComponentFactory.guard != 0) {
                constraints.weighty = 1;
                constraints.fill = GridBagConstraints.BOTH;
            }
        }
        else {
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
        }
        panel.add(content, constraints);
        return panel;
    }
}
