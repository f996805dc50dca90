/*
 * Cell renderer for lists of DisplayMode values that draws each item as its icon above its name. A
 * single panel instance is reconfigured and returned for every cell. For a HoverList the row under
 * the mouse is highlighted, and the selected row only when no row is hovered.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import com.lorrodor.shasta.diagram.DisplayMode;

public final class ListItemRenderer extends JPanel implements ListCellRenderer {

    private JLabel iconLabel;
    private JLabel textLabel;

    ListItemRenderer() {
        super(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;

        iconLabel = new JLabel(DisplayMode.DEFAULT.getIcon());
        iconLabel.setText(null);
        gbc.insets.top = 6;
        add(iconLabel, gbc);

        gbc.gridy++;
        textLabel = new JLabel("");
        // GridBagLayout copies the constraints on add, so changing gbc here affects only the text
        // label.
        gbc.insets.top = 3;
        gbc.insets.left = 6;
        gbc.insets.right = 6;
        gbc.insets.bottom = 6;
        add(textLabel, gbc);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        // Show the item's icon and title
        DisplayMode item = (DisplayMode) value;
        iconLabel.setIcon(item.getIcon());
        textLabel.setText(item.getName());

        // Repaint according to the selection state
        if (list instanceof HoverList) {
            HoverList hlist = (HoverList) list;
            int hoverIndex = hlist.getHoverIndex();

            // If no hover index, fall back to the selection state
            if (hoverIndex == index || (hoverIndex == -1 && selected)) {
                // Show selection
                setBackground(list.getSelectionBackground());
                textLabel.setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                textLabel.setForeground(list.getSelectionForeground());
            } else {
                // Repaint using regular backgrounds
                setBackground(list.getBackground());
                textLabel.setBackground(list.getBackground());
                setForeground(list.getForeground());
                textLabel.setForeground(list.getForeground());
            }
        }

        // Lists other than HoverList get no colour update, so the panel keeps whatever colours the
        // previous cell left.
        return this;
    }

}
