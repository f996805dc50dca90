/*
 * Renders a TreeNode cell as its icon followed by its title, left-aligned, on the header-style
 * base renderer, and clears both when the cell is empty.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class IconCellRenderer extends HeaderCellRenderer {
    final ItemTablePanel owner;

    public IconCellRenderer(ItemTablePanel panel) {
        super(SwingConstants.LEFT);

        this.owner = panel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
        final int flag = LoggerFactory.stopFlag;

        // The base call runs first, so selection and focus styling are in place before the icon
        // and text are set.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, col);

        TreeNode item = (TreeNode) value;
        // With the flag at zero, a present node returns here. A null node reaches the clearing
        // below, so the shared component does not keep the previous row's icon.
        if (item != null) {
            setIcon(item.getIcon());
            setText(item.getTitle());
            if (flag == 0) {
                return this;
            }
        }

        setIcon(null);
        setText("");

        return this;
    }
}
