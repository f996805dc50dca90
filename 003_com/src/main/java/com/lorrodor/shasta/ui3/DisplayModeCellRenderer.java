/*
 * Renders each DisplayMode entry of a JList as a panel with the mode's icon above its name, and
 * colours it from look-and-feel colours according to selection. The same panel instance is reused
 * for every cell: getListCellRendererComponent resets colours, icon and text on each call and
 * returns itself. The four colours are static, so they are looked up in UIManager once, when the
 * class is initialised, and shared by all instances.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class DisplayModeCellRenderer extends JPanel implements ListCellRenderer {
    private JLabel iconLabel;

    private JLabel textLabel;

    /**
     * Resolved once at class initialisation; a later look-and-feel change does not update these
     * four colours.
     */
    private static Color backgroundColor = UIManager.getColor(decode(""));

    private static Color foregroundColor = UIManager.getColor(decode(""));

    private static Color selectedBackgroundColor = UIManager
            .getColor(decode(""));

    private static Color selectedForegroundColor = UIManager
            .getColor(decode(""));

    /**
     * Lays the two labels out in one GridBagLayout column: icon in row 0, text in row 1, both
     * centred.
     */
    DisplayModeCellRenderer() {
        super(new GridBagLayout());

        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.CENTER;

        // The label starts with the default mode's icon and no text; each render call replaces the
        // icon.
        iconLabel = new JLabel(DisplayMode.DEFAULT.getIcon());
        iconLabel.setText(null);
        g.insets.top = 6;
        add(iconLabel, g);

        // The same constraints object is reused, so the text label gets a top inset of 3 and side
        // and bottom insets of 6, while the icon label keeps only its top inset of 6.
        ++g.gridy;
        textLabel = new JLabel("");
        g.insets.top = 3;
        g.insets.left = 6;
        g.insets.right = 6;
        g.insets.bottom = 6;
        add(textLabel, g);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // Colours are set on every call because the panel is shared between cells; otherwise a
        // selected cell's colours would carry over to the next unselected one.
        if (isSelected) {
            textLabel.setForeground(selectedForegroundColor);
            setBackground(selectedBackgroundColor);

            // With stopFlag nonzero, selected cells fall back to the unselected colours.
            if (LoggerFactory.stopFlag != 0) {
                textLabel.setForeground(foregroundColor);
                setBackground(backgroundColor);
            }
        } else {
            textLabel.setForeground(foregroundColor);
            setBackground(backgroundColor);
        }

        // Every list value must be a DisplayMode; any other type fails the cast, and a null value
        // fails at getIcon.
        DisplayMode format = (DisplayMode) value;
        iconLabel.setIcon(format.getIcon());
        textLabel.setText(format.getName());

        return this;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by its position modulo 5, so the sixth
        // character (index 5) uses the same key as the first, then interns the result.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 63;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
