/*
 * Single-column, read-only table model over an ordered list of QKeyStroke objects, each shown as
 * its toString text. Edits come through the owning KeyStrokeListDialog: strokes are appended, the
 * rows selected in the dialog's key table are removed, or those rows move one step up or down.
 * Each edit fires the matching table events and then rebuilds the table selection directly. The
 * model and that table are therefore coupled, and the selected indices are read as indices into
 * this list.
 */
package com.lorrodor.shasta.capture;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

class KeyStrokeTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1079490052640033346L;

    /**
     * getKeyStrokes returns this very list, not a copy, and removeSelectedRows replaces it with a
     * new list.
     */
    private LinkedList<QKeyStroke> keyStrokes;
    /**
     * Dialog whose key table supplies the selection that these edits act on and update.
     */
    final KeyStrokeListDialog owner;
    
    public KeyStrokeTableModel(KeyStrokeListDialog owner) {
        super();
        
        keyStrokes = new LinkedList<QKeyStroke>();
        this.owner = owner;        
    }
    
    /**
     * Takes the list by reference; a null value would make getRowCount throw. A structure change
     * makes the table rebuild its columns as well as its rows.
     */
    public void setKeyStrokes(LinkedList<QKeyStroke> value) {
        keyStrokes = value;
        fireTableStructureChanged();
    }
    
    public LinkedList<QKeyStroke> getKeyStrokes() {
        return keyStrokes;
    }
    
    public int getColumnCount() {
        return 1;
    }

    public int getRowCount() {
        return keyStrokes.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows past the end give null instead of throwing.
        if (getRowCount() <= rowIndex) {
            return null;
        }
        
        return keyStrokes.get(rowIndex).toString();
    }
    
    /**
     * Returns the index the new stroke lands at, which is the old size. For example, with 3
     * strokes it returns 3 and reports an insert at row 3.
     */
    public int addKeyStroke(QKeyStroke keyStroke) {
        int result = keyStrokes.size();
        
        keyStrokes.add(keyStroke);
        fireTableRowsInserted(result, result);
        
        return result;
    }
    
    public void removeSelectedRows() {
        int highestIndex = -1;
        int[] indices = KeyStrokeListDialog.getKeyTable(owner)
            .getSelectedRows();
        LinkedList<QKeyStroke> updatedRows = 
            new LinkedList<QKeyStroke>();
        
        // Each row is checked against every selected index and kept only when none match.
        for (int i = 0; i < keyStrokes.size(); ++i) {
            boolean found = false;
            
            for (int j = 0; j < indices.length; ++j) {
                if (indices[j] == i) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                updatedRows.add(keyStrokes.get(i));
            }
        }
        
        keyStrokes = updatedRows;
        
        // Deletions are reported from last to first, so each index still names the right row for a
        // view that applies them one at a time. This relies on getSelectedRows returning ascending
        // indices.
        for (int j = indices.length - 1; j >= 0; --j) {
            fireTableRowsDeleted(indices[j], indices[j]);
        }
        
        // The candidate is the row just above the first removed one. For example, removing rows 3
        // and 4 out of 6 gives 2, which gets selected because it is above 0 and below the new size
        // of 4.
        if (indices.length > 0) {
            highestIndex = indices[0] - 1;
        }
        
        // A candidate of 0 or less, or one past the end, falls through to selecting the first row
        // when any rows remain; an empty list leaves nothing selected.
        if (highestIndex > 0 && highestIndex < keyStrokes.size()) {
            KeyStrokeListDialog.getKeyTable(owner)
                .setRowSelectionInterval(
                    highestIndex, 
                    highestIndex);
            return;
        }

        if (keyStrokes.size() != 0) {
            KeyStrokeListDialog.getKeyTable(owner)
                .setRowSelectionInterval(0, 0);
        }
    }
    
    public void moveUp() {
        int[] selectedRows = KeyStrokeListDialog.getKeyTable(owner)
            .getSelectedRows();
        Vector<Integer> movedRows = new Vector<Integer>();
        
        // If the top row is selected nothing moves, so a block never passes the start and i - 1
        // below is always valid.
        if (isRowSelected(0, selectedRows)) {
            return;
        }
        
        // Walking top-down swaps each selected row with the one above it. With rows 2 and 3
        // selected, row 2 swaps with 1, then the old row 3 swaps with 2, so the block keeps its
        // order and ends at rows 1 and 2.
        for (int i = 0; i < keyStrokes.size(); ++i) {
            if (isRowSelected(i, selectedRows)) {
                QKeyStroke current = keyStrokes.get(i);
                QKeyStroke previous = keyStrokes.get(i - 1);
                
                keyStrokes.set(i, previous);
                keyStrokes.set(i - 1, current);
                
                movedRows.add(i - 1);
                fireTableRowsUpdated(i - 1, i);
            }
        }
        
        // The selection is cleared and rebuilt from the new positions so that the same strokes
        // stay selected after the swaps.
        KeyStrokeListDialog.getKeyTable(owner)
            .clearSelection();
        
        ListSelectionModel selectionModel = KeyStrokeListDialog.getKeyTable(owner)
            .getSelectionModel();
        
        for (int row : movedRows) {
            selectionModel.addSelectionInterval(row, row);
        }
    }
    
    public void moveDown() {
        int[] selectedRows = KeyStrokeListDialog.getKeyTable(owner)
            .getSelectedRows();
        Vector<Integer> movedRows = new Vector<Integer>();
        
        // Nothing moves when the last row is selected, which keeps i + 1 in range; an empty list
        // also passes through without change.
        if (isRowSelected(keyStrokes.size() - 1, selectedRows)) {
            return;
        }
        
        // Walking bottom-up lets a selected block move as a unit: the lower row swaps first, and
        // the next swap still finds the upper row at its selected index. Starting at size()
        // matches no selected row, so the first real check is on the last row.
        for (int i = keyStrokes.size(); i >= 0; --i) {
            if (isRowSelected(i, selectedRows)) {
                QKeyStroke current = keyStrokes.get(i);
                QKeyStroke next = keyStrokes.get(i + 1);
                
                keyStrokes.set(i, next);
                keyStrokes.set(i + 1, current);
                
                movedRows.add(i + 1);
                fireTableRowsUpdated(i, i + 1);
            }
        }

        KeyStrokeListDialog.getKeyTable(owner)
            .clearSelection();
        
        ListSelectionModel selectionModel = KeyStrokeListDialog.getKeyTable(owner)
            .getSelectionModel();
        
        for (int row : movedRows) {
            selectionModel.addSelectionInterval(row, row);
        }
    }
    
    /**
     * A linear scan, so it works whatever order the indices come in.
     */
    private boolean isRowSelected(int i, int[] selectedRows) {
        boolean result = false;
        
        for (int j = 0; j < selectedRows.length; ++j) {
            if (selectedRows[j] == i) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    @Override
    public Class<String> getColumnClass(int columnIndex) {
        return String.class;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
}
