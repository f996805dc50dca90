/*
 * Shows each HighlightMode in a list by its localized name. The default renderer first applies the
 * usual selection colors, font and focus border, and then the cell's text is replaced.
 */
package com.lorrodor.shasta.ui3;


import com.lorrodor.shasta.view.HighlightMode;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class DocumentTypeRenderer extends DefaultListCellRenderer {

    private DocumentTypeRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list,
                                           value,
                                           index,
                                           isSelected,
                                           cellHasFocus);

        // Values must be HighlightMode: any other type throws ClassCastException, and a null value
        // throws NullPointerException.
        setText(((HighlightMode)value).getLocalizedName());

        return this;
    }

    /**
     * The dialog argument is neither stored nor used.
     */
    DocumentTypeRenderer(DocumentOptionsDialog rendererFactory) {
        this();
    }
}
