/*
 * Read-only three-column table model over a Vector of ComponentFactory items, which ItemListPanel
 * fills and reorders through addItem, removeItem, moveUp and moveDown. Each change fires the
 * narrowest table event that covers it. Column 0 returns the item itself, and column 1 returns a
 * label joining the item's type name, joinText and one of two ItemListPanel texts chosen by
 * isFlag. Any other column yields null.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui3.ComponentFactory;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel
	extends AbstractTableModel
{
	final ItemListPanel owner;
	private Vector items;
	private static final String joinText;

	public ItemTableModel(ItemListPanel owner) {
		super();
		items = new Vector();
		this.owner = owner;
	}

	public ComponentFactory getItem(int index) {
		return (ComponentFactory) items.get(index);
	}

	public int getItemCount() {
		return items.size();
	}

	public void addItem(ComponentFactory x) {
		items.add(x);
		// The new item is always last, so only that one row is reported.
		int row = items.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void removeItem(int index) {
		items.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void moveUp(int index) {
		// The first row and out-of-range indexes are ignored; index 0 has nothing above it.
		if(index < 1 || index >= items.size())
			return;
		Object a = items.elementAt(index);
		Object b = items.elementAt(index - 1);
		items.set(index, b);
		items.set(index - 1, a);
		fireTableRowsUpdated(index - 1, index);
	}

	public void moveDown(int index) {
		// The last row and out-of-range indexes are ignored; with 4 items, index 3 does nothing
		// because 3 >= 4 - 1.
		if(index < 0 || index >= items.size() - 1)
			return;
		Object a = items.elementAt(index);
		Object b = items.elementAt(index + 1);
		items.set(index, b);
		items.set(index + 1, a);
		fireTableRowsUpdated(index, index + 1);
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		// Every column reports String; for column 0 the JTable default renderer shows the
		// ComponentFactory through its toString.
		return java.lang.String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Returns null instead of throwing when asked for a row past the end.
		if(items.size() <= rowIndex)
			return null;
		ComponentFactory x = (ComponentFactory) items.get(rowIndex);
		if(columnIndex == 0)
			return x;
		if(columnIndex == 1) {
			String label;
			label = x.getType().getNameText();
			// Flagged items get the title text appended after joinText, and all other items get
			// the hint text.
			if(x.isFlag()) {
				label = label + joinText + ItemListPanel.getTitleText();
				return label;
			}
			return (label + joinText + ItemListPanel.getHintText());
		}
		else return null;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Static accessor that returns the items field itself, not a copy.
	 */
	static Vector getItems(ItemTableModel model) {
		return model.items;
	}

	static {
		// Undoes the XOR scrambling of the string constant.
		char a[] = "".toCharArray();
		int i = 0, j = a.length;
		char c;
		for(; i < j; i++) {
			switch(i % 5) {
			case 0:
				c = 122;
				break;
			case 1:
				c = 126;
				break;
			case 2:
				c = 86;
				break;
			case 3:
				c = 127;
				break;
			default:
				c = 121;
				break;
			}
			a[i] = (char) (a[i] ^ c);
		}
		joinText = (new String(a)).intern();
	}
}
