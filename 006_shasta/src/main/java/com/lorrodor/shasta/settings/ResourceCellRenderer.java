package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Node;

/**
 * The cell renderer class allows the UI to show more information describe about
 * the contents of each item in the list.
 */

 class ResourceCellRenderer extends DefaultListCellRenderer {

    private Border border;

    private ResourceCellRenderer() {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      setBorder(border);
        Node resource = (Node) value;
        if (resource != null) {
            setIcon(resource.getIcon());
            setText(resource.getClassName());
        }
        return (this);
    }

    ResourceCellRenderer(ResourceListPanel owner) {
        this();
    }

}
