package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui4.ViewBuilder;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class ItemTableModel extends AbstractTableModel {

	private Vector<ViewBuilder> items;
	private static final String separator;

	final ItemListPanel owner;

	static {
		// Decodes the obfuscated separator
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		separator = new String(chars).intern();
	}

	/**
	 * Creates this model.
	 */
	public ItemTableModel(ItemListPanel owner) {
		super();
		this.owner = owner;

		items = new Vector<ViewBuilder>();
	}

	/**
	 * Retrieves an item.
	 * 
	 * @param itemIndex
	 *            The index of the item.
	 * @return The item object.
	 */
	public ViewBuilder getItem(int itemIndex) {
		return items.get(itemIndex);
	}

	/**
	 * Retrieves the item count.
	 * 
	 * @return The item count.
	 */
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Adds an item.
	 * 
	 * @param item
	 *            The item object.
	 */
	public void addItem(ViewBuilder item) {
		items.add(item);
		int newRow = items.size() - 1;
		fireTableRowsInserted(newRow, newRow);
	}

	/**
	 * Removes an item.
	 * 
	 * @param itemIndex
	 *            The index of the item.
	 */
	public void removeItem(int itemIndex) {
		items.remove(itemIndex);
		fireTableRowsDeleted(itemIndex, itemIndex);
	}

	/**
	 * Moves up the item.
	 * 
	 * @param itemIndex
	 *            The index of the item.
	 */
	public void moveUp(int itemIndex) {
		if (itemIndex < 1)
			return;
		if (itemIndex >= items.size())
			return;
		ViewBuilder thisObject = items.elementAt(itemIndex);
		ViewBuilder otherObject = items.elementAt(itemIndex - 1);
		items.set(itemIndex, otherObject);
		items.set(itemIndex - 1, thisObject);
		fireTableRowsUpdated(itemIndex - 1, itemIndex);
	}

	/**
	 * Moves down the item.
	 * 
	 * @param itemIndex
	 *            The index of the item.
	 */
	public void moveDown(int itemIndex) {
		if (itemIndex < 0)
			return;
		if (itemIndex >= items.size() - 1)
			return;
		ViewBuilder thisObject = items.elementAt(itemIndex);
		ViewBuilder otherObject = items.elementAt(itemIndex + 1);
		items.set(itemIndex, otherObject);
		items.set(itemIndex + 1, thisObject);
		fireTableRowsUpdated(itemIndex, itemIndex + 1);
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return items.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (items.size() <= rowIndex)
			return null;
		ViewBuilder item = items.get(rowIndex);
		if (columnIndex == 0) {
			return item;
		}
		if (columnIndex == 1) {
			String tooltipString = "";
			tooltipString += item.getType().getName();
			if (item.isFlag()) {
				tooltipString += separator + ItemListPanel.getDeleteTitle();
				if (!BasePanel.testMode)
					return tooltipString;
			}
			tooltipString += separator + ItemListPanel.getEditTitle();
			return tooltipString;
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The {@code String} class is the common class for all cell types.
	 */
	@Override
	public Class<String> getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * All cells are read-only.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	static Vector<ViewBuilder> itemsOf(ItemTableModel model) {
		return model.items;
	}
}
