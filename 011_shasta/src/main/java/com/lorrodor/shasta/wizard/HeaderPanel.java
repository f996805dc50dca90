/*
 * Lays out a header as two stacked rows that stretch to the panel width. The first row packs the
 * title at the left and fills the rest with a separator, or with glue on macOS. The second row
 * holds an icon, then a blurb indented by the theme's sub-header left inset, then glue taking the
 * remaining width. The String constructor wraps the title in a JLabel, bold on macOS, and both
 * constructors then run the same layout.
 */
package com.lorrodor.shasta.wizard;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.Platform;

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
 * General purpose panel that displays a label, icon, and blurb.
 */
public class HeaderPanel
        extends JPanel {
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

    /**
     * Constructor taking a label and blurb.
     */
    public HeaderPanel(String title, Icon icon, JComponent blurb) {
        JLabel label = new JLabel(title);
        if (Platform.isMacOs()) label.setFont(label.getFont().deriveFont(Font.BOLD));	// [macOS]
        layoutRows(label, icon, blurb);
    }

    /**
     * Constructor taking a label and blurb.
     */
    public HeaderPanel(JComponent label, Icon icon, JComponent blurb) {
        layoutRows(label, icon, blurb);
    }

    //================================================================================================
    // Static Methods
    //================================================================================================

    /**
     * Returns the indentation of the blurb.
     */
    public static int getIndent() {
        return ThemeMetrics.getInstance().getSubHeaderInsets().left;
    }

    //================================================================================================
    // Methods
    //================================================================================================

    protected void layoutRows(JComponent title, Icon icon, JComponent blurb) {
        // One constraints object is reused across the add calls because GridBagLayout copies the
        // constraints when a component is added.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Row 0: Label
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(createTitleRow(title), gbc);
        gbc.gridy++;

        // Row 1: Blurb
        gbc.insets.top = 4;
        // The 4-pixel top inset set just before applies only to this second row, since the title
        // row's constraints were already copied.
        add(createIconRow(icon, blurb), gbc);
    }

    private JPanel createTitleRow(JComponent title) {
        JPanel p = new JPanel(new GridBagLayout());				// pack title
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Weight 0 and no fill keep the title at its preferred width, so the next column takes all
        // the spare width.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(title, gbc);
        gbc.gridx++;

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 8;
        gbc.insets.top = 2;

        // Add separator
        if (Platform.isMacOs()) {								// [macOS]
            p.add(Box.createHorizontalGlue(), gbc);				// fill slack
            // On macOS the row normally ends with glue and no separator; when PagePanel.legacyMode
            // is non-zero, a separator is also added with the same constraints, into the same
            // cell.
            if (PagePanel.legacyMode == 0) return p;
        }
        p.add(new JSeparator(), gbc);							// flows with display

        return p;
    }

    private JPanel createIconRow(Icon icon, JComponent blurb) {
        JPanel p = new JPanel(new GridBagLayout());				// horizontally aligned
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        p.add(new JLabel(icon), gbc);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The blurb is indented by the theme's sub-header left inset, which is reset to 0 for the
        // glue that follows it.
        gbc.insets.left = getIndent();
        p.add(blurb, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        // Glue with weight 1 absorbs the extra width so the icon and blurb stay packed at the
        // left.
        p.add(Box.createGlue(), gbc);

        return p;
    }
}
