/*
 * Builds a two-row panel. The top row holds a label, then a horizontal separator, or glue on Mac.
 * The bottom row holds an icon, then the field component indented by the shared label spacing,
 * then glue that takes any spare width. Both constructors end in layoutComponents; the String form
 * creates the JLabel itself and makes it bold on Mac.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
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

public class LabeledField
        extends JPanel {

    /**
     * Shared UiMetrics instance that supplies the label spacing used for the field indent.
     */
    private static final UiMetrics metrics = UiMetrics.getInstance();

    public LabeledField(String label, Icon fieldIcon, JComponent component) {
        JLabel titleLabel = new JLabel(label);
        if (QSystemUtilities.isMac()) {
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        }
        layoutComponents(titleLabel, fieldIcon, component);
    }

    public LabeledField(JComponent label, Icon fieldIcon, JComponent component) {
        layoutComponents(label, fieldIcon, component);
    }

    /**
     * Width part of the metrics label spacing; buildIconRow uses it as the gap between the icon
     * and the field.
     */
    public static int getLabelWidth() {
        return metrics.getLabelSpacing().width;
    }

    protected void layoutComponents(JComponent label, Icon fieldIcon, JComponent component) {
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        // Weight 1 and horizontal fill stretch both rows across the full panel width.
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;

        JPanel labelPanel = buildTitleRow(label);
        add(labelPanel, gc);

        gc.gridy++;
        // Adds a 4-pixel gap between the title row and the field row.
        gc.insets.top = 4;
        JPanel fieldPanel = buildIconRow(fieldIcon, component);
        add(fieldPanel, gc);
    }

    private JPanel buildTitleRow(JComponent label) {
        boolean toggleFlag = TitledPanel.toggleFlag;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        // The label keeps its preferred size; the next cell takes the remaining width.
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(label, gc);

        gc.gridx++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = 8;
        gc.insets.top = 2;
        // On Mac, glue fills the space after the label and the method returns there, unless the
        // shared flag is set; then a separator is also added to the same cell.
        if (QSystemUtilities.isMac()) {
            panel.add(Box.createHorizontalGlue(), gc);
            if (!toggleFlag) {
                return panel;
            }
        }
            panel.add(new JSeparator(), gc);
        return panel;
    }

    private JPanel buildIconRow(Icon fieldIcon, JComponent component) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(fieldIcon), gc);

        gc.gridx++;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // Moves the field right of the icon by the label spacing width, and only this cell gets
        // it.
        gc.insets.left = getLabelWidth();
        panel.add(component, gc);

        gc.gridx++;
        // The trailing glue absorbs extra width so the icon and field stay at their preferred
        // sizes on the left.
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = 0;
        panel.add(Box.createGlue(), gc);

        return panel;
    }
}
