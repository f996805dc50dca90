/*
 * Draws each ProjectItem in a list as one row: an icon on the left and, beside it, a bold name
 * above a display path. The same panel instance is reconfigured and returned for every cell, so
 * getListCellRendererComponent sets every label and color on each call.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ListItemRenderer extends JPanel implements ListCellRenderer {

    private JLabel iconLabel;
    private JLabel titleLabel;
    private JLabel subtitleLabel;

    static private final String placeholderText = decode(toChars(""));
    /**
     * These static colors are read from UIManager once and shared by all renderers, so they keep
     * the look-and-feel values in effect when the class was first loaded.
     */
    static private Color background = UIManager.getColor(decode(toChars("")));
    static private Color foreground = UIManager.getColor(decode(toChars("")));
    static private Color selectionBackground = UIManager.getColor(decode(toChars("")));
    static private Color selectionForeground = UIManager.getColor(decode(toChars("")));

    public ListItemRenderer() {
        // SimpleDialog.ICON only fills the label until the first render replaces it with the
        // item's own icon.
        iconLabel = new JLabel(SimpleDialog.ICON);

        titleLabel = new JLabel(placeholderText);
        Font titleFont = titleLabel.getFont();
        // Only the title is bolded; the subtitle keeps the default label font.
        titleFont = titleFont.deriveFont(Font.BOLD);
        titleLabel.setFont(titleFont);

        subtitleLabel = new JLabel(placeholderText);

        JPanel textPanel = new JPanel(new GridBagLayout());
        // Transparent so the outer panel's background, switched between selection and normal
        // colors, shows behind both labels.
        textPanel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        textPanel.add(titleLabel, gbc);
        gbc.gridy++;
        textPanel.add(subtitleLabel, gbc);

        setLayout(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        // The icon gets fixed padding of 6 vertically and 10 horizontally; the text column then
        // gets fresh zero insets and takes all extra width through weightx 1.
        gbc.insets = new Insets(6, 10, 6, 10);
        add(iconLabel, gbc);
        gbc.gridx++;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(textPanel, gbc);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {

        // value must be a ProjectItem; any other type fails the cast with ClassCastException.
        ProjectItem item = ((ProjectItem) value);
        iconLabel.setIcon(item.getSelectedIcon());
        titleLabel.setText(item.getName());
        subtitleLabel.setText(item.getDisplayPath());

        // Both branches set all three colors, so a row drawn after a selected row never keeps the
        // selection colors on this shared panel.
        if (isSelected) {
            setBackground(selectionBackground);
            titleLabel.setForeground(selectionForeground);
            subtitleLabel.setForeground(selectionForeground);
        } else {
            setBackground(background);
            titleLabel.setForeground(foreground);
            subtitleLabel.setForeground(foreground);
        }

        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    // Single-character constants get an extra mask before decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Single-character input is masked with 0x27 here, before decode applies its own
            // per-index key.
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        // The key cycles by index modulo 5 through 14, 26, 48, 92, 39, so index 5 wraps back to
        // 14; the array is rewritten in place before being turned into an interned String.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
