/*
 * List cell renderer for WindowMode values. It first lets DefaultListCellRenderer set up colors,
 * font and a default text from the value, then replaces the text with NewWindowPanel's label for
 * each of four known modes. Any other value, including null, keeps the default text.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.WindowMode;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The cell renderer class allows the UI to show more information describe about
 * the contents of each item in the list.
 * 
 */
class WindowTypeCellRenderer extends DefaultListCellRenderer {
    private Border border;

    private WindowTypeCellRenderer() {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call sets selection colors and the default text, which the checks below
        // may overwrite.
        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        WindowMode mode = (WindowMode) (value);
        // The modes are distinct constants, so at most one of these checks matches and sets the
        // text.
        if (mode == WindowMode.NEW_WINDOW) {
            setText(NewWindowPanel.getNewWindowText());
        }
        if (mode == WindowMode.NEW_WINDOW_ADVANCED) {
            setText(NewWindowPanel.getNewWindowAdvancedText());
        }
        if (mode == WindowMode.OTHER_WINDOW) {
            setText(NewWindowPanel.getOtherWindowText());
        }
        if (mode == WindowMode.SAME_WINDOW) {
            setText(NewWindowPanel.getSameWindowText());
        }
        // One component instance is returned for every cell, as DefaultListCellRenderer does.
        return (this);
    }

    WindowTypeCellRenderer(WindowTypePanel owner) {
        this();
    }

}
