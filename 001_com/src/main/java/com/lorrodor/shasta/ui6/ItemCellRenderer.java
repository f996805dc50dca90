/*
 * Renders table cells holding document items as their name plus an icon. The active item of the
 * owner panel's selected library gets the panel's file icon; other values keep the base renderer's
 * output.
 */
package com.lorrodor.shasta.ui6;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.tablesort.HeaderRenderer;

final class ItemCellRenderer extends HeaderRenderer
{
    final LibraryPanel owner;

    public ItemCellRenderer(LibraryPanel panel)
    {
        super(2);
        owner = panel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean flag, boolean flag1, int i, int j)
    {
        // Base rendering runs first, so values that are not document items still show what the
        // header renderer set.
        super.getTableCellRendererComponent(table, value, flag, flag1, i, j);
        if(value instanceof DocumentItem)
        {
            DocumentItem item = (DocumentItem)value;
            setText(item.getName());
            com.lorrodor.shasta.project.Project library = LibraryPanel.selectedLibraryOf(owner);
            // The active item of the selected library gets a dedicated icon
            if((library != null && library.getSelected() == item) ? true : false)
            {
                setIcon(LibraryPanel.fileIconOf());
                // With a nonzero debugFlag this falls through, and the type icon below replaces
                // the file icon.
                if(LibraryPanel.debugFlag == 0)
                    return this;
            }
            setIcon(item.getType().getIcon());
        }
        return this;
    }
}
