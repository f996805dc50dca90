/*
 * Lays out a titled section in two stacked rows: a header row with the label followed by a
 * horizontal separator, and a row with an icon and a field indented from it. Both rows stretch
 * horizontally and are pinned to the top-left. On macOS a string title is shown in bold and glue
 * is added to the header row.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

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
 * A titled section: a label row followed by a separator, and below it
 * a row holding an icon and a field.
 */
public class FormRow extends JPanel {
    // theme
    private static final DialogMetrics theme = DialogMetrics.getInstance();

    public FormRow(String title, Icon icon, JComponent field) {
        JLabel label = new JLabel(title);
        if (PlatformUtils.isMac()) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        buildRow(label, icon, field);
    }

    public FormRow(JComponent label, Icon icon, JComponent field) {
        buildRow(label, icon, field);
    }

    /**
     * Width of the theme's horizontal spacer; createIconPanel uses it as the gap between the icon
     * and the field.
     */
    public static int getLabelWidth() {
        return theme.getHorizontalSpacerSize().width;
    }

    protected void buildRow(JComponent label, Icon icon, JComponent field) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        add(createFieldPanel(label), c);
        c.gridy = c.gridy + 1;
        // Only the second row gets the 4-pixel top gap; GridBagLayout copies the constraints on
        // add, so changing c afterwards does not affect the first row.
        c.insets.top = 4;
        add(createIconPanel(icon, field), c);
    }

    private JPanel createFieldPanel(JComponent label) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // The label keeps its preferred size, and its weight of 0 gives all extra width to the
        // next cell.
        panel.add(label, c);

        c.gridx = c.gridx + 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The 8-pixel left inset and 2-pixel top inset separate the filler from the label.
        c.insets.left = 8;
        c.insets.top = 2;
        if (PlatformUtils.isMac()) {
            panel.add(Box.createHorizontalGlue(), c);
            boolean x = DialogPanel.altLayout;
            if (!x) return panel;
        }
        panel.add(new JSeparator(), c);

        return panel;
    }

    private JPanel createIconPanel(Icon icon, JComponent field) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // A null icon gives an empty label in the first column.
        panel.add(new JLabel(icon), c);

        c.gridx = c.gridx + 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        // The label width is applied as a left inset, so the field starts that many pixels to the
        // right of the icon.
        c.insets.left = getLabelWidth();
        panel.add(field, c);

        c.gridx = c.gridx + 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The inset is reset so the trailing glue sits flush; with weight 1 the glue takes the
        // extra width and the field stays at its preferred width.
        c.insets.left = 0;
        panel.add(Box.createGlue(), c);

        return panel;
    }
}
