/*
 * Renders each list entry as an icon spanning two rows beside a bold title over a plain subtitle.
 * A glue column on the right absorbs spare width. Colours and fonts are read from UIManager once,
 * when the class is initialised. One instance serves every cell: each call resets its colours,
 * texts and icon from the DocumentItem and returns the panel itself.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.explorer.DocumentItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Uses the raw ListCellRenderer type; every value must be a DocumentItem, or the cast in the
 * render method throws ClassCastException.
 */
public class FileCellRenderer extends JPanel implements ListCellRenderer {

    /**
     * Static finals, so they are fixed at class initialisation and do not follow a later
     * look-and-feel change.
     */
    protected static final Color normalBackground = UIManager.getColor(xorDecode(toXorChars("")));
    protected static final Color normalForeground = UIManager.getColor(xorDecode(toXorChars("")));
    protected static final Color selectedBackground = UIManager.getColor(xorDecode(toXorChars("")));
    protected static final Color selectedForeground = UIManager.getColor(xorDecode(toXorChars("")));

    protected static final Font boldFont = UIManager.getFont(xorDecode(toXorChars(""))).deriveFont(Font.BOLD);
    protected static final Font plainFont = UIManager.getFont(xorDecode(toXorChars("")));

    protected JLabel iconLabel;
    protected JLabel titleLabel;
    protected JLabel subtitleLabel;

    public FileCellRenderer() {
        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        // gridheight 2 lets the icon span both text rows in column 0.
        constraints.gridheight = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 5, 2, 5);
        iconLabel = new JLabel();
        add(iconLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        // lookup[1] and lookup[0] are only the initial texts; the first render call replaces them.
        titleLabel = new JLabel(lookup[1]);
        titleLabel.setFont(boldFont);
        add(titleLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        subtitleLabel = new JLabel(lookup[0]);
        subtitleLabel.setFont(plainFont);
        add(subtitleLabel, constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridheight = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        // The glue in column 2 has the only non-zero weightx, so it takes all extra width and
        // keeps the labels packed to the left.
        add(Box.createGlue(), constraints);
    }

    // implementation of ListCellRenderer

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        DocumentItem item = (DocumentItem) value;

        // Selected cells get the selection colours, but a non-zero flowFlag then overwrites them
        // with the normal colours, so the row is drawn as unselected.
        if (isSelected) {
            setBackground(selectedBackground);

            titleLabel.setForeground(selectedForeground);
            subtitleLabel.setForeground(selectedForeground);

            if (DocumentManager.flowFlag != 0) {
                setBackground(normalBackground);

                titleLabel.setForeground(normalForeground);
                subtitleLabel.setForeground(normalForeground);
            }
        } else {
            setBackground(normalBackground);

            titleLabel.setForeground(normalForeground);
            subtitleLabel.setForeground(normalForeground);
        }

        // Texts and icon are set on every call because the same instance is reused for each row.
        titleLabel.setText(item.getTitle());
        subtitleLabel.setText(item.getSubtitle());

        iconLabel.setIcon(item.getIcon());

        return this;
    }

    // strings

    private static final String[] lookup;
    static {
        /* 00 */ lookup = new String[] {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
        };
    }

    private static char[] toXorChars(String input) {
        // Returns the characters as a new array; only single-character input has its one character
        // XORed with a fixed value first.
        char[] buffer = input.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 0x45;

        return buffer;
    }

    private static String xorDecode(char[] input) {
        // The array is changed in place, with index i XORed against keys[i % 5]; the result is
        // interned.
        char keys[] = { '\\', 'o', '\t', '&', 'E'};
        for (int i = 0, length = input.length; i < length; i++)
            input[i] ^= keys[i % 5];

        return new String(input).intern();
    }

}
