/*
 * Renders each list entry as its Described description with the shared ActionGroup icon and a
 * 3-pixel empty border, after the default renderer has set colors and font.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.Described;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class DescriptionCellRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    DescriptionCellRenderer() {
    }

    @Override // javax.swing.ListCellRenderer
    public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, object, index, isSelected, cellHasFocus);
        // Every entry is cast to Described, so each value in the list must implement it.
        Described descriptor = (Described) object;
        setBorder(this.border);
        setText(descriptor.getDescription());
        setIcon(ActionGroup.ICON);
        return this;
    }

}
