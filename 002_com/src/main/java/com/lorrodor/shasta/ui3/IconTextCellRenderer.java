package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class IconTextCellRenderer extends HeaderCellRenderer {

    /**
     * Constructs a left aligned icon and text cell renderer.
     */
    public IconTextCellRenderer() {
        super(SwingConstants.LEFT);
    }

    /**
     * Returns the component to render the cell.
     * 
     * @param table table reference
     * @param value cell value
     * @param select is cell selected
     * @param focus does cell have focus
     * @param row row index
     * @param column column index
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean select, 
        boolean focus, int row, int column) {
        
        super.getTableCellRendererComponent(table, value, select, focus, row, column);
        if(value instanceof ElementType) {
            ElementType attribute = (ElementType) value;            
            setIcon(attribute.getIcon());
            setText(attribute.getSummary()); 
        }
        return this;
    }
}
