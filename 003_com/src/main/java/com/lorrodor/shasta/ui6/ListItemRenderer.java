/*
 * Renders each NamedItem in a JList as a single reused panel: a large icon on the left, with a
 * bold name above a plain description. getListCellRendererComponent refills the same three labels
 * for every cell and picks background and text colours from normal or selected pairs. Those pairs
 * are read from UIManager once when the class loads. Because one instance paints every cell, each
 * call must reset every label and colour it touches, or a previous cell's values would leak into
 * the next.
 */
package com.lorrodor.shasta.ui6;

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

    private static Color normalBackground, normalForeground, selectedBackground, selectedForeground;
    
    private static final String subtitleText = decode(toChars(""));

    private JLabel iconLabel, titleLabel, subtitleLabel;

    static {
        // Resolved once in the static initialiser, so every renderer instance keeps these four
        // colours for the life of the class.
        normalBackground = UIManager.getColor(decode(toChars("")));
        normalForeground = UIManager.getColor(decode(toChars("")));
        selectedBackground = UIManager.getColor(decode(toChars("")));
        selectedForeground = UIManager.getColor(decode(toChars("")));
    }

    /**
     * The text panel is made non-opaque so the row's selected or normal background shows behind
     * both labels. The icon gets 6-pixel vertical and 10-pixel horizontal padding, and the text
     * column takes all extra width.
     */
    public ListItemRenderer() {
        super();
        iconLabel = new JLabel(ServerItem.icon);
        titleLabel = new JLabel(subtitleText);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

        subtitleLabel = new JLabel(subtitleText);

        JPanel textPanel = new JPanel(new GridBagLayout());
        textPanel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        textPanel.add(titleLabel, c);
        c.gridy++;
        textPanel.add(subtitleLabel, c);

        setLayout(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(6, 10, 6, 10);
        add(iconLabel, c);
        c.gridx++;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(textPanel, c);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
        // Assumes the list model holds only NamedItem instances, so any other element type throws
        // ClassCastException here.
        NamedItem item = (NamedItem) obj;

        iconLabel.setIcon(item.getLargeIcon());
        titleLabel.setText(item.getName());
        subtitleLabel.setText(item.getDescription());
        
        if (isSelected) {
            setBackground(selectedBackground);
            titleLabel.setForeground(selectedForeground);
            subtitleLabel.setForeground(selectedForeground);
            if (!NamedItem.changed) {
                return this;
            }
        }
        setBackground(normalBackground);
        titleLabel.setForeground(normalForeground);
        subtitleLabel.setForeground(normalForeground);

        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    // Reverses the XOR scrambling applied to the string constants
    private static char[] toChars(String s) {
        // Applies an extra XOR only to one-character inputs before decode runs its five-key cycle
        // over the array.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
