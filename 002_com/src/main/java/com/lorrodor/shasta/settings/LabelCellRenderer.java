/*
 * List renderer that shows each ZoomLevel3 entry by its label, keeping the selection colours set
 * by DefaultListCellRenderer.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.ZoomLevel3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LabelCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {

    public LabelCellRenderer(ColorsPage parent) {
        super();
        page = parent;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A value of any other type throws ClassCastException here. The same component is returned
        // for every cell.
        ZoomLevel3 level = (ZoomLevel3)value;
        setText(level.getLabel());
        return this;
    }

    final ColorsPage page;
}
