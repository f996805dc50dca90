/*
 * Renders each list value as a Described item: its description as text, ContainerNode's icon, and
 * 3 px padding on every side. Values must be non-null Described objects; otherwise the cast or the
 * getDescription call throws.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class DescriptionCellRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    private DescriptionCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object valObj, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, valObj, index, isSelected, cellHasFocus);
        Described item = (Described) valObj;
        // The border is set after the superclass call, so it replaces whatever border the default
        // renderer chose for focus.
        setBorder(border);
        setText(item.getDescription());
        setIcon(ContainerNode.icon);
        return this;
    }

    /**
     * The owner argument is ignored. This constructor only gives EmptyPlaceholder a way past the
     * private no-arg constructor.
     */
    DescriptionCellRenderer(EmptyPlaceholder owner) {
        this();
    }
}
