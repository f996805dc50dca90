/*
 * Table model over the children of the owner's group, fetched again through OptionsPanel.getGroup
 * on each call. Column 0 holds the SlideViewlet itself, column 1 its description and column 2 its
 * marked flag.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.view.SlideViewlet;

class ItemTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1163853886469843782L;
	final OptionsPanel owner;
	
	private ItemTableModel(OptionsPanel p) {
		this.owner = p;
	}
	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {		
		return OptionsPanel.getGroup(this.owner).getChildCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {		
		SlideViewlet record;
		Object value;
		record = (SlideViewlet) OptionsPanel.getGroup(this.owner).getChildren().get(rowIndex);
		if (columnIndex == 0) {
			value = record;
		} else if (columnIndex == 1) {
			value = record.getDescription();
		} else {
			value = new Boolean(record.isMarked());
		}
		
		return value;
	}
		
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Declaring Boolean for column 2 lets JTable draw that column with its default check box
		// renderer.
		if (columnIndex == 2) {
			return Boolean.class;
		}
		return super.getColumnClass(columnIndex);
	}
	
	public SlideViewlet getItem(int rowIndex) {
		// An index at or beyond the child count gives null instead of an exception.
		if (rowIndex >= OptionsPanel.getGroup(this.owner).getChildCount()) {
			return null;
		}
		return (SlideViewlet) OptionsPanel.getGroup(this.owner).getChildren().get(rowIndex);
	}
	
	ItemTableModel(OptionsPanel p, AncestorRefreshListener q) {
		this(p);
	}
}
