package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.HighlightMode;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a highlight mode in a combo box by its name for the user.
 */
public class LocalizedNameRenderer extends DefaultListCellRenderer {

    public LocalizedNameRenderer(Component owner) {
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof HighlightMode) {
            setText(((HighlightMode) value).getLocalizedName());
        }
        return this;
    }
}
