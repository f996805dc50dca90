package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.action.WindowMode;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class ModeCellRenderer
extends DefaultListCellRenderer
{

    /**
     * Padding border; not applied by this renderer.
     *
     */

    private Border border = new EmptyBorder(3, 3, 3, 3);


    /**
     * Return the display component for the given item.
     *
     * @param list JList displaying the item
     * @param value Object item value
     * @param index int index in the list
     * @param isSelected true if item is selected, false otherwise
     * @param hasFocus true if item has focus, false otherwise
     * @return Component item display
     */

    @Override
    public Component getListCellRendererComponent(JList    list,
                                                  Object   value,
                                                  int      index,
                                                  boolean  isSelected,
                                                  boolean  hasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

        WindowMode mode   = (WindowMode) value;
        if (mode == WindowMode.NEW_WINDOW)
            setText(WindowLabels.getNewWindow());
        if (mode == WindowMode.NEW_WINDOW_ADVANCED)
            setText(WindowLabels.getNewWindowAdvanced());
        if (mode == WindowMode.OTHER_WINDOW)
            setText(WindowLabels.getOtherWindow());
        if (mode == WindowMode.SAME_WINDOW)
            setText(WindowLabels.getSameWindow());

        return this;
    }

}
