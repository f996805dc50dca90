package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

class EmptyCellRenderer extends HeaderCellRenderer {

    final SelectionPanel owner;

    /**
     * Creates the renderer.
     *
     * @param owner   parent object
     */
    EmptyCellRenderer(SelectionPanel owner) {
        super();
        this.owner = owner;
    }

    /*
    (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
     * javax.swing.JTable,
     * java.lang.Object,
     * boolean,
     * boolean,
     * int,
     * int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean selected, boolean focused, int row, int column) {
        setText("");
        return this;
    }
}
