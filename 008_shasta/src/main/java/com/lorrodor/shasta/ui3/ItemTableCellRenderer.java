package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.notebook.Notebook;
import com.lorrodor.shasta.tableheader.HeaderCellRenderer;

/**
 * A renderer which displays document icons and names in the appropriate
 * icon and label areas.  The selected item gets the selection icon.
 */
class ItemTableCellRenderer extends HeaderCellRenderer
{
    final ConfigFlags owner;

    /**
     * @param owner the object supplying the notebook and the selection icon
     */
    public ItemTableCellRenderer(ConfigFlags owner)
    {
        super(2);
        this.owner = owner;
    }

     // javax.swing.table.TableCellRenderer

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int r,
                                                   int c)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);

        if (value instanceof DocumentItem)
        {
            DocumentItem node = (DocumentItem)value;
            setText(node.getName());
            Notebook notebook = ConfigFlags.getNotebook( owner );
            if (notebook != null && notebook.getSelected() == node)
            {
                setIcon(ConfigFlags.getSelectedIcon());
                if (LoggerFactory.stopFlag == 0) return this;
            }
            setIcon(node.getType().getIcon());
        }
        return this;
    }

}
