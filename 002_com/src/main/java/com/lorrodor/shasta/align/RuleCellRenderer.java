/*
 * Swing list renderer that shows each link kind as its icon with the label centered below, inside
 * a 6-pixel empty border. The value that RuleChooserDialog returns as its placeholder gets the
 * placeholder text and icon instead. The constructor sets the same look, so the renderer shows the
 * placeholder before its first use.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class RuleCellRenderer extends DefaultListCellRenderer {
    /**
     * One border instance is shared by every cell the renderer paints.
     */
    private Border border = new EmptyBorder(6, 6, 6, 6);

    public RuleCellRenderer() {
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(CENTER);
        setVerticalTextPosition(BOTTOM);
        setHorizontalTextPosition(CENTER);
        setBorder(border);
        setText(RuleChooserDialog.getPlaceholder());
        setIcon(RuleChooserDialog.getPlaceholderIcon());
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call sets its own text, icon and border, so the layout and empty border
        // are applied again after it.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        setVerticalAlignment(CENTER);
        setHorizontalAlignment(CENTER);
        setVerticalTextPosition(BOTTOM);
        setHorizontalTextPosition(CENTER);
        setBorder(border);
        
        // Identity comparison with the placeholder; every other value is cast, so the list model
        // must hold only LayoutItem values and the placeholder.
        if (value == RuleChooserDialog.getPlaceholder()) {
            setText(RuleChooserDialog.getPlaceholder());
            setIcon(RuleChooserDialog.getPlaceholderIcon());
        } else {
            LayoutItem item = (LayoutItem) value;
            setText(item.getLabel());
            setIcon(item.getIcon());
        }

        return this;
    }
}
