/*
 * JTable for the selection panel. It reports zero preferred height while hidden and asks for a
 * two-row viewport. It swaps the lock-column renderer for DocumentNode rows and refuses clicks
 * that would newly select a locked row.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.view.DocumentNode;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class SelectionTable extends JTable {
    final SelectionPanel panel;
    final HeaderCellRenderer cellRenderer;

    SelectionTable(SelectionPanel panel, TableModel model,
            TableColumnModel columnModel, HeaderCellRenderer cellRenderer) {
        super(model, columnModel);
        this.panel = panel;
        this.cellRenderer = cellRenderer;
    }

    @Override
    public Dimension getPreferredSize() {
        // the preferred height is zero while the table is hidden
        Dimension size = super.getPreferredSize();
        // The check is on the panel's table, which is this table when built through
        // SelectionPanel.
        if (!SelectionPanel.getTable(panel).isVisible()) {
            size.height = 0;
        }
        return size;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        // The lock column of a DocumentNode row uses the renderer given to the constructor, which
        // SelectionPanel supplies as its EmptyCellRenderer.
        if (column == 2) {
            if (SelectionPanel.getModel(panel).getItem(row) instanceof DocumentNode) {
                renderer = cellRenderer;
            }
        }
        return renderer;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Two rows make 2 * 17 = 34 pixels, matching ScrollablePanel's two-row minimum.
        return new Dimension(getPreferredSize().width,
                SelectionPanel.ROW_HEIGHT * 2);
    }

    @Override
    public void changeSelection(int row, int column, boolean toggle,
            boolean extend) {
        // blocked items cannot be newly selected
        if (!isCellSelected(row, column)) {
            if (!SelectionPanel.getModel(panel).getItem(row).isLocked()) {
                super.changeSelection(row, column, toggle, extend);
            }
            return;
        }
        super.changeSelection(row, column, toggle, extend);
    }

}
