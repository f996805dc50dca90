/*
 * Renders WindowMode values in a list using the matching text from Config. The four checks compare
 * against distinct constants, so at most one sets the text. Any other value, including null, keeps
 * the text the superclass produced.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action.WindowMode;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class OpenModeRenderer extends DefaultListCellRenderer
{
    private Border border;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
            boolean focused)
    {
        super.getListCellRendererComponent(list, value, index, selected, focused);

        // A value of any other type throws ClassCastException here. The comparisons below are by
        // reference.
        WindowMode linkTarget = (WindowMode) value;
        if (linkTarget == WindowMode.NEW_WINDOW)
        {
            setText(Config.getNewWindowText());
        }
        if (linkTarget == WindowMode.NEW_WINDOW_ADVANCED)
        {
            setText(Config.getNewWindowAdvancedText());
        }
        if (linkTarget == WindowMode.OTHER_WINDOW)
        {
            setText(Config.getOtherWindowText());
        }
        if (linkTarget == WindowMode.SAME_WINDOW)
        {
            setText(Config.getSameWindowText());
        }
        return this;
    }

    private OpenModeRenderer()
    {
        this.border = new EmptyBorder(3, 3, 3, 3);
    }

    OpenModeRenderer(OpenModePanel panel)
    {
        this();
    }
}
