package com.lorrodor.shasta.ui4;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Shows a choice of {@link ChoiceDialog2}: the skin's description beside its
 * thumbnail (as 006 ui3.ListEntryRenderer does for its list entries).
 */
final class ListItemRenderer2 extends JPanel implements ListCellRenderer {

    private final JLabel nameLabel;
    private final JLabel iconLabel;

    /**
     * @param prototype the entry whose thumbnail is shown first (sizes the cells)
     */
    ListItemRenderer2(ItemEntry prototype) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        nameLabel = new JLabel("");
        Dimension size = nameLabel.getPreferredSize();
        size.width = 200;
        nameLabel.setPreferredSize(size);
        add(nameLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 0;
        c.insets.right = 5;
        iconLabel = new JLabel(prototype.getIcon());
        iconLabel.setHorizontalAlignment(JLabel.CENTER);
        add(iconLabel, c);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean selected, boolean focused) {
        ItemEntry entry = (ItemEntry) value;
        nameLabel.setText(entry.getSubtitle());
        iconLabel.setIcon(entry.getIcon());
        if (selected) {
            nameLabel.setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        } else {
            nameLabel.setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        return this;
    }
}
