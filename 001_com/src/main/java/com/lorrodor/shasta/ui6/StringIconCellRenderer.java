package com.lorrodor.shasta.ui6;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class StringIconCellRenderer extends DefaultListCellRenderer {
    final CardNavigationPanel owner;
    private Border border = new EmptyBorder(3, 3, 3, 3);

    private StringIconCellRenderer(CardNavigationPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Call the superclass method first, sets default icons/formatting
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Show the string itself with the owner's icon at the same index.
        String str = (String) value;
        this.setBorder(this.border);
        this.setText(str);
        this.setIcon(CardNavigationPanel.getIcons(owner).get(index));

        // The list is expecting this component returned from the method.
        return this;
    }
}
