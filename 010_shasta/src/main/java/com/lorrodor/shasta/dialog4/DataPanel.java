/*
 * Shows the children of an ElementNode as a one-column, single-selection table beside a button
 * bar, where the user adds, edits, deletes and reorders items through a modal editor dialog.
 * setItems keeps a clone of the given node and loads its children into the table model. saveItems
 * writes the model's current rows into a node the caller passes in, so edits never reach the
 * caller's node before that call. Button clicks go through actionPerformed to the private row
 * operations, which then reselect the affected row. The editor dialog is built on first use, and
 * its kind depends on the stored list's name, so setItems must run before any add or edit.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ActionPosition;
import com.lorrodor.shasta.settings.ItemDialog;
import com.lorrodor.shasta.settings.ListChoiceDialog;
import com.lorrodor.shasta.settings.Property;
import com.lorrodor.shasta.settings.TypeChoiceDialog;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui3.IconTextCellRenderer2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DataPanel extends JPanel implements ActionListener {

	/**
	 * List names compared with the stored node's name: index 1 selects ListChoiceDialog, index 0
	 * selects TypeChoiceDialog and also caps the add button in updateButtons.
	 */
	private static final String[] typeKeys = {
			decodeChars(toXorChars("")),
			decodeChars(toXorChars(""))
	};

	private static final String columnTitle = QResourceManager.getInstance().getString(
			decodeChars(toXorChars(""))
	);
	private static final UiMetrics layoutMetrics = UiMetrics.getInstance();

	/**
	 * Width handed to the HTML title pane, at which its text wraps.
	 */
	private static final int WRAP_WIDTH = 420;

	private SortableTable table;
	/**
	 * Clone made in setItems; null until then. New items get it as their owner, and its name picks
	 * the editor dialog.
	 */
	private ElementNode itemList;
	private ItemTableModel tableModel;
	private ButtonBar buttonPanel;
	/**
	 * Built lazily by getEditorDialog and then reused for every add and edit.
	 */
	private ItemDialog editorDialog;

	public DataPanel(String title) {

		TableColumn column = new TableColumn(0);

		column.setPreferredWidth(330);
		column.setHeaderValue(columnTitle);
		column.setCellRenderer(createCellRenderer());

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(column);

		tableModel = new ItemTableModel();

		table = new SortableTable(tableModel, columnModel);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);

		// This later call replaces the AUTO_RESIZE_ALL_COLUMNS set above, so columns keep their
		// preferred widths.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.setColumnSelectionAllowed(false);
		// One pixel of vertical spacing between rows and none between cells in a row.
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setRowHeight(30);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ItemSelectionListener(this));
		table.addMouseListener(new TableMouseListener(this));

		JScrollPane scrollPane = new JScrollPane(table);

		scrollPane.getViewport().setPreferredSize(new Dimension(330, 175));
		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);

		setLayout(new GridBagLayout());

		GridBagConstraints layoutHelper = new GridBagConstraints();

		layoutHelper.gridx = 0;
		layoutHelper.gridy = 0;
		layoutHelper.anchor = GridBagConstraints.NORTHWEST;
		layoutHelper.weightx = 1;

		layoutHelper.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createHtmlPane(title, WRAP_WIDTH), layoutHelper);

		layoutHelper.gridy++;
		// GridBagLayout copies the constraints on each add, so from here on the shared object only
		// shapes later components. The button bar therefore also receives this top gap, plus its
		// own left inset of 10.
		layoutHelper.insets.top = layoutMetrics.getTitleGapSize().height;
		layoutHelper.fill = GridBagConstraints.BOTH;
		layoutHelper.weighty = 1;
		layoutHelper.weightx = 1;
		add(scrollPane, layoutHelper);

		layoutHelper.gridx++;
		layoutHelper.fill = GridBagConstraints.NONE;
		layoutHelper.weightx = 0;
		layoutHelper.anchor = GridBagConstraints.CENTER;
		layoutHelper.insets.left = 10;
		buttonPanel = new ButtonBar(this);
		add(buttonPanel, layoutHelper);

		// The model is still empty here, so the up, edit, delete and down buttons start disabled.
		// The add button is left alone because itemList is still null.
		updateButtons();
	}

	protected TableCellRenderer createCellRenderer() {

		return new IconTextCellRenderer2();
	}

	public void setItems(ElementNode itemList) {

		// Later edits act on this clone, not on the node the caller passed in.
		this.itemList = (ElementNode) itemList.clone();
		tableModel.setItems(new Vector<Property>(this.itemList.getChildren()));

		if (tableModel.getRowCount() > 0) {
			// A non-empty list opens with its first row selected.
			table.setRowSelectionInterval(0, 0);
		}
	}

	public void saveItems(ElementNode itemList) {

		// Replaces the target's children with a new list holding the model's rows in table order.
		itemList.setChildren(new LinkedList<Property>(tableModel.getItems()));
	}

	public void actionPerformed(ActionEvent event) {

		// Button roles: second adds, fourth deletes, third edits, first moves up, fifth moves
		// down.
		if (event.getSource() == buttonPanel.getSecondButton()) {

			addItem();
		}

		if (event.getSource() == buttonPanel.getFourthButton()) {

			deleteItem();
		}

		if (event.getSource() == buttonPanel.getThirdButton()) {

			editItem();
		}

		if (event.getSource() == buttonPanel.getFirstButton()) {

			moveItemUp();
		}

		if (event.getSource() == buttonPanel.getFifthButton()) {

			moveItemDown();
		}
	}

	protected ElementNode getItemList() {

		return itemList;
	}

	protected SortableTable getTable() {

		return table;
	}

	private ItemDialog getEditorDialog() {

		if (editorDialog == null) {
			// The cast requires this panel to sit inside a JDialog; any other window ancestor
			// throws ClassCastException.
			editorDialog = createEditorDialog((JDialog) SwingUtilities.getWindowAncestor(this));
		}

		return editorDialog;
	}

	/**
	 * Subclasses may override this to supply another editor. The default reads getItemList(), so
	 * it fails if setItems has not run.
	 */
	protected ItemDialog createEditorDialog(Dialog owner) {

		ItemDialog editorDialog;

		if (getItemList().getName().equals(typeKeys[1])) {

			editorDialog = new ListChoiceDialog(owner);

		}

		else if (getItemList().getName().equals(typeKeys[0])) {

			editorDialog = new TypeChoiceDialog(owner);
		}

		else {
			editorDialog = new ItemDialog(owner);
		}

		return editorDialog;
	}

	private void addItem() {

		ItemDialog editDialog = getEditorDialog();

		// A null selection puts the shared dialog into new-item mode. If showModal returns false,
		// the table stays unchanged.
		editDialog.setSelectedItem((Property) null);

		if (!editDialog.showModal()) {

			return;
		}

		Property newItem = editDialog.getSelectedItem();

		newItem.setOwner(itemList);

		tableModel.addItem(newItem);

		// The new item is appended, so it is always the last row. For example, three rows before
		// adding give a count of 4, and row 3 is selected.
		int rowNum = tableModel.getRowCount() - 1;

		table.setRowSelectionInterval(rowNum, rowNum);

		Rectangle tableCell =

				table.getCellRect(rowNum, 0, false);

		if (tableCell != null) {
			table.scrollRectToVisible(tableCell);
		}
	}

	private void deleteItem() {

		int rowNum = table.getSelectedRow();

		if (rowNum != -1) {

			tableModel.removeItem(rowNum);
		}

		// Keeps the selection in range. Deleting row 4 of 5 leaves 4 rows, so row 3 is selected.
		// Deleting the only row yields -1, which selects nothing. With no selection, nothing is
		// removed.
		if (rowNum >= tableModel.getRowCount()) {
			rowNum = tableModel.getRowCount() - 1;
		}

		if (rowNum >= 0) {
			table.setRowSelectionInterval(rowNum, rowNum);
		}
	}

	private void editItem() {

		int rowNum = table.getSelectedRow();

		if (rowNum == -1) {
			return;
		}

		Property oldItem = tableModel.getItem(rowNum);

		ItemDialog editDialog = getEditorDialog();

		editDialog.setSelectedItem(oldItem);

		if (!editDialog.showModal()) {

			return;
		}

		Property newItem = editDialog.getSelectedItem();

		// Removing and then inserting at the same index swaps in the edited item without changing
		// its position.
		tableModel.removeItem(rowNum);
		tableModel.insertItem(newItem, rowNum);

		table.setRowSelectionInterval(rowNum, rowNum);

		Rectangle tableCell =

				table.getCellRect(rowNum, 0, false);

		if (tableCell != null) {
			table.scrollRectToVisible(tableCell);
		}
	}

	private void moveItemUp() {

		int rowNum = table.getSelectedRow();

		if (rowNum == -1) {

			return;
		}

		tableModel.moveItemUp(rowNum);

		// The selection follows the moved item. updateButtons enables the up button only when the
		// selected row is above 0.
		table.setRowSelectionInterval(rowNum - 1, rowNum - 1);

		Rectangle tableCell =

				table.getCellRect(rowNum - 1, 0, false);

		if (tableCell != null) {
			table.scrollRectToVisible(tableCell);
		}
	}

	private void moveItemDown() {

		int rowNum = table.getSelectedRow();

		if (rowNum == -1) {
			return;
		}

		tableModel.moveItemDown(rowNum);

		// The down button is enabled only when the selected row is not the last one.
		table.setRowSelectionInterval(rowNum + 1, rowNum + 1);
	}

	protected void updateButtons() {

		int rowCount = tableModel.getRowCount();

		int rowNum = table.getSelectedRow();

		// With 3 rows and row 2 selected, up, edit and delete are on and down is off, because 2 is
		// not below 3 − 1.
		buttonPanel.getFirstButton().setEnabled(rowCount > 0 && rowNum > 0);
		buttonPanel.getThirdButton().setEnabled(rowCount > 0 && rowNum != -1);
		buttonPanel.getFourthButton().setEnabled(rowCount > 0 && rowNum != -1);
		buttonPanel.getFifthButton().setEnabled(rowCount > 0 && rowNum > -1 && rowNum < rowCount - 1);

		if (itemList != null) {
			if (itemList.getName().equals(typeKeys[0])) {
				// Only for the typeKeys[0] list: adding stays possible while the row count is
				// below the number of ActionPosition constants. For other lists, this method
				// leaves the add button's state unchanged.
				buttonPanel.getSecondButton().setEnabled(rowCount < ActionPosition.values().length);
			}
		}
	}

	// Lets the table's listeners open the editor for the selected row.
	static void editItemOf(DataPanel panel) {

		panel.editItem();
	}

	// First step of decoding an obfuscated string constant.
	private static char[] toXorChars(String source) {
		// Only a one-character input is altered, by XOR with a fixed value. Inputs of any other
		// length are returned unchanged.
		char[] chars;
		chars = source.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x44;
		}
		return chars;
	}

	// Second step of decoding an obfuscated string constant.
	private static String decodeChars(char temp[]) {

		// XORs each character in place with one of five fixed values chosen by its position modulo
		// 5, then interns the result.
		for (int i = 0, len = temp.length; i < len; i++)
			temp[i] ^= i % 5 == 0 ? 0x0D
					: i % 5 == 1 ? 0x7F
							: i % 5 == 2 ? 0x48
									: i % 5 == 3 ? 0x48 : 0x44;

		return new String(temp).intern();
	}
}
