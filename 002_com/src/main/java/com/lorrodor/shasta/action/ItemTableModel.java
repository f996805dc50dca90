package com.lorrodor.shasta.action;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Name value pair table model.
 * 
 */
class ItemTableModel extends AbstractTableModel  {

	private Vector<NameValuePair> items = new Vector<NameValuePair>();

	public ItemTableModel() {
		super();
	}
	
    /**
     * Sets items to display
     * @param items to display
     */
	public void setItems(final Vector<NameValuePair> items) {
		this.items = items;
		fireTableDataChanged();
	}
	
    /**
     * Gets the item at the given index
     * @param i item index
     * @return item
     */
	public NameValuePair getItem(final int i) {
		return items.get(i);
	}
	
    /**
     * Gets existing items
     * @return items
     */
	public Vector<NameValuePair> getItems() {
		return items;
	}
    
    /**
     * Adds an item to table
     * @param item to add
     */
	public void addItem(final NameValuePair item) {
		items.add(item);
		int i = items.size() - 1;
		fireTableRowsInserted(i, i);
	}
	
    /**
     * Removes item from the table
     * @param i item index
     */
	public void removeItem(final int i) {
		items.remove(i);
		fireTableRowsDeleted(i, i);
	}

    /**
     * Inserts item into the table at given index
     * @param item item to insert
     * @param i position
     */
	public void insertItem(final NameValuePair item, final int i) {
		items.insertElementAt(item, i);
		fireTableRowsInserted(i, i);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	@Override
    public int getColumnCount() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	@Override
    public int getRowCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	@Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (items.size() > rowIndex && rowIndex >= 0) {
			NameValuePair item = items.get(rowIndex);
			if (columnIndex == 0 ) {
				return item.getKey();
			} else if (columnIndex == 1) {
				return item.getValue();
			} 
			return "";
		} 
		return null;
	}

}
