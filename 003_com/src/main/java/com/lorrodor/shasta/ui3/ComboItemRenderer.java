package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.HighlightMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the highlight modes of OptionsDialog3's type combo by their localized names
 * (as the left-out 006 ui3.DocumentTypeRenderer, whose constructor is typed on a left-out dialog).
 */
class ComboItemRenderer extends DefaultListCellRenderer {

    ComboItemRenderer(Object unused) {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(((HighlightMode) value).getLocalizedName());
        return this;
    }
}
