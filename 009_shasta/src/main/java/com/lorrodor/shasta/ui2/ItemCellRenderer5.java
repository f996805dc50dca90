/*
 * Renders table cells by letting the base renderer set up the cell first. It then replaces the
 * icon and text with the value's own only when the value is a Component2. Any other value keeps
 * the base rendering.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.db.Component2;

class ItemCellRenderer5 extends DefaultCellRenderer {
    
    public ItemCellRenderer5() { 
        super(2);
    }
    
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        if (value instanceof Component2) {
            Component2 item = (Component2)value;

            setIcon(item.getIcon());
            setText(item.getDescription());
        } 

        return this;
    }
    
}
