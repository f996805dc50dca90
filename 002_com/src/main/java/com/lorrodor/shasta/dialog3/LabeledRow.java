package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
* Convenience class for listing a component below a label.
*/
public class LabeledRow extends JPanel {

    // **********************
    // ******* Layout *******
    // **********************

    /**
    * The metrics for the this LabeledRow.
    */
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();


    // ******************************
    // ******* Constructors *******
    // ******************************


    /**
    * Construct a row with the specified label using the icon
    * <code>i</code> and the JComponent <code>value</code>.
    * @param l the label text.
    * @param i the icon to use for the label.
    * @param value the 'value' component to use in the second row.
    */
    public LabeledRow(String l, Icon i, JComponent value) {
        JLabel label = new JLabel(l);
        if (QSystemUtilities.isLinux()) label.setFont(label.getFont().deriveFont(Font.BOLD));

        layoutRows(label, i, value);
    }


    /**
    * Construct a row with the specified label using the icon
    * <code>i</code> and the JComponent <code>value</code>.
    * @param l the label component
    * @param i the icon to use for the label.
    * @param value the 'value' component to use in the second row.
    */
    public LabeledRow(JComponent l, Icon i, JComponent value) {
        layoutRows(l, i, value);
    }


    // *********************************
    // ******* Layout Management *******
    // *********************************

    /**
    * Used to retrieve the gap between the icon and the 'value' component
    * in the second row.
    * @return the number of pixels the 'value' component is indented after the icon.
    */
    public static int getLabelWidth() {
        return metrics.getButtonSpacing().width;
    }

    /**
    * Manages the layout of the two rows.  The first row contains the label
    * followed by a horizontal separator extending toward the right.  The
    * second row contains the icon with the value component to its right.
    * @param label The Label to use in the left label column
    * @param icon the icon to use for the left label column
    * @param value the value to use for the right value column.
    */
    protected void layoutRows(JComponent label, Icon icon, JComponent value) {
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Layout the top row (the label row).
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(buildLabelRow(label), constraints);

        // Layout the bottom row (the value row).
        constraints.gridy++;
        constraints.insets.top = 4;
        add(buildIconRow(icon, value), constraints);
    }


    /**
    * Builds the top row which contains the label and a separator extending toward
    * the right edge of the dialog.
    * @param label the label to use for the 'label column' of the matrix.
    */
    private JPanel buildLabelRow(JComponent label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Add the label aligned to the left of the row.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(label, constraints);

        // Add the separator extending toward the right edge of the panel.
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 8;
        constraints.insets.top = 2;

        if (QSystemUtilities.isLinux()) {
            panel.add(Box.createHorizontalGlue(), constraints);
            if (SectionPanel.debugMode) {
                panel.add(new JSeparator(), constraints);
            }
        } else {
            panel.add(new JSeparator(), constraints);
        }

        return panel;
    }


    /**
    * Builds the bottom row from the icon and component.  The icon will be
    * the label to the 'value'.
    * @param icon the label icon to use;
    * @param value the value component below the icon.
    */
    private JPanel buildIconRow(Icon icon, JComponent value) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Add the icon first
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(icon), constraints);

        // Add the value next, indented by the label width.
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = getLabelWidth();
        panel.add(value, constraints);

        // Add a filler region on the right side of the panel.
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 0;
        panel.add(Box.createGlue(), constraints);

        return panel;
    }
}
