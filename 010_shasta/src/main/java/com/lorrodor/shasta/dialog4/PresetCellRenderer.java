/*
 * Draws each preset entry of a list as a name label in a fixed-width column followed by a centred
 * icon. One panel instance is reused for every cell: getListCellRendererComponent overwrites the
 * text, icon and colours and returns itself, so each cell is painted from the state of the latest
 * call. Colours are read from the look and feel once, when the class loads, and the label strings
 * come from the two character-XOR helpers at the bottom.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

class PresetCellRenderer extends JPanel implements ListCellRenderer {

    private static Color normalBackground;
    private static Color normalForeground;
    private static Color selectedBackground;
    private static Color selectedForeground;

    private static final String title = fromXorChars(toXorChars(""));

    static {
        normalBackground = UIManager.getColor(fromXorChars(toXorChars("")));
        normalForeground = UIManager.getColor(fromXorChars(toXorChars("")));
        selectedBackground = UIManager.getColor(fromXorChars(toXorChars("")));
        selectedForeground = UIManager.getColor(fromXorChars(toXorChars("")));
    }

    private JLabel nameLabel;
    private JLabel iconLabel;

    public PresetCellRenderer(PresetItem rootItem) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        nameLabel = new JLabel(title);
        // Only the width is fixed at 200 pixels; the height is the label's preferred height with
        // the initial title text.
        nameLabel.setPreferredSize(new Dimension(200, nameLabel.getPreferredSize().height));
        add(nameLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        // The constructor's item supplies only the starting icon; every render call replaces it.
        iconLabel = new JLabel(rootItem.getIcon());
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(iconLabel, gbc);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        PresetItem rootItem = (PresetItem) value;
        nameLabel.setText(rootItem.getLabel());
        iconLabel.setIcon(rootItem.getIcon());

        // Only the panel background changes; labels are not opaque by default, so it shows through
        // behind them. The index and cellHasFocus arguments are ignored.
        if (isSelected) {
            nameLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
        } else {
            nameLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }

        return this;
    }

    // First step of decoding an obfuscated string literal
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character string gets this extra mask; longer strings pass through unchanged.
        if (chars.length == 1)
            chars[0] ^= (char) 0x75;
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String fromXorChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 42;
                case 1 -> 4;
                case 2 -> 90;
                case 3 -> 64;
                default -> 117;
            };
        return new String(chars).intern();
    }
}
