/*
 * A Swing table model with one column over a Vector of Attribute2 items, where each row's single
 * cell is the item itself. Every mutator changes the vector first and then fires the matching
 * full-change, insert, delete or update event so attached tables redraw. moveUp and moveDown swap
 * neighbouring items and ignore rows that have no neighbour in that direction.
 */
package com.lorrodor.shasta.ui3;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.action.Attribute2;

class ItemTableModel3 extends AbstractTableModel {
	
	private Vector<Attribute2> items = new Vector<Attribute2>();
	
	public ItemTableModel3() {
	}
	
	public void setItems(Vector<Attribute2> items) {
		// The given vector is kept by reference, so the caller and the model share it;
		// fireTableDataChanged makes tables reread every row.
		this.items = items;
		this.fireTableDataChanged();
	}
	
	public Attribute2 getItem(int index) {
		return(items.get(index));
	}
	
	public Vector<Attribute2> getItems() {
		return(items);
	}

	public void addItem(Attribute2 item) {
		items.add(item);		
		// The new item is last, so with 3 items before the add the vector holds 4 and the inserted
		// row is 3.
		int row = items.size()-1;
		fireTableRowsInserted(row, row);
	}
	
	public void removeItem(int row) {
		items.remove(row);
		fireTableRowsDeleted(row, row);
	}
	
	public void insertItem(Attribute2 item, int row) {
		items.insertElementAt(item, row);
		fireTableRowsInserted(row, row);
	}
	
	//===============================================
	// The table model
	//==============================================
	
	/**
	 *  @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {		
		return(1);
	}
	
	/**
	 *  @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {		
		return(items.size());
	}
	
	/**
	 *  @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		// A row past the end yields null instead of throwing; any column other than 0 yields an
		// empty string.
		if (items.size() <= row) return(null);
		
		Attribute2 item = items.get(row);
		if (column == 0) {			
			return(item);
		}
		return("");
	}
	
 	//=======================================================
	// User actions for moving rows inside the table
	//=======================================================
	
	public void moveUp(int row) {

		// Row 0 has nothing above it, so only rows 1 to size-1 move; for example moveUp(2) swaps
		// rows 1 and 2 and reports both as updated.
		if (row > 0 && row < items.size()) {
			
			Attribute2 v1 = items.elementAt(row);
			Attribute2 v2 = items.elementAt(row-1);
			items.set(row,  v2);
			items.set(row-1, v1);
			
			this.fireTableRowsUpdated(row-1, row);
		}
	}
	
	public void moveDown(int row) {
		
		// The last row has nothing below it, so valid rows run from 0 to size-2; moveDown(0) on
		// two items swaps rows 0 and 1.
		if (row >= 0 && row < items.size()-1) {
			
			Attribute2 v1 = items.elementAt(row);
			Attribute2 v2 = items.elementAt(row+1);
			items.set(row,  v2);
			items.set(row+1, v1);
			
			this.fireTableRowsUpdated(row, row+1);
		}
	}
}
