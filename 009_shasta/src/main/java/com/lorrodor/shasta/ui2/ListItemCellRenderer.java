package com.lorrodor.shasta.ui2;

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

/**
 * Renders a {@link ListItem} of a {@link SelectionDialog}: its description on the
 * left (fixed preferred width 200) followed by its icon. As the copies 011
 * database.ListItemRenderer and 008 ui2.EntryCellRenderer (the name ListItemRenderer
 * is taken in this package by 001's DisplayMode renderer).
 */
class ListItemCellRenderer extends JPanel implements ListCellRenderer {

    /** UIManager keys and the initial text: hidden in the copies (empty at run time). */
    private static final String[] keys = { "", "", "", "", "" };

    private static final String initialText = keys[0];
    private static final Color normalBackground = UIManager.getColor(keys[1]);
    private static final Color normalForeground = UIManager.getColor(keys[2]);
    private static final Color selectedBackground = UIManager.getColor(keys[3]);
    private static final Color selectedForeground = UIManager.getColor(keys[4]);

    private final JLabel nameLabel;
    private final JLabel iconLabel;

    /**
     * @param item the item whose icon is shown initially
     */
    public ListItemCellRenderer(ListItem item) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        nameLabel = new JLabel(initialText);
        nameLabel.setPreferredSize(new Dimension(200, nameLabel.getPreferredSize().height));
        add(nameLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        iconLabel = new JLabel(item.getIcon());
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(iconLabel, gbc);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        ListItem item = (ListItem) value;
        nameLabel.setText(item.getDescription());
        iconLabel.setIcon(item.getIcon());
        if (isSelected) {
            nameLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
        } else {
            nameLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }
        return this;
    }
}
