/*
 * Shows the children of a ContainerNode as a one-column sortable table, with an HTML header pane
 * above it and a five-button panel beside it. load clones the record and copies its children into
 * ItemTableModel3. The buttons add, edit, remove and reorder rows through one editor dialog,
 * created lazily and chosen by the record's name. save writes the model's items back as the
 * children of the record it is given. updateButtons recomputes button enablement from the row
 * count and the current selection, and the constructor hands this panel to a selection listener
 * and a double-click adapter.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui.Described;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.SelectorDialog;
import com.lorrodor.shasta.ui.EditorTypeDialog;
import com.lorrodor.shasta.ui.ItemSelectionDialog;
import com.lorrodor.shasta.ui.TextListDialog;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;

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

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class EditableTablePanel extends JPanel implements ActionListener {
	/**the column's title */
	private static final String columnTitle = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));
	/**the first index row */
	private static final int firstIndex = 0;
	/**the UI metrics */
	private static final UiMetrics metrics = UiMetrics.getInstance();
	/**the overall panel width */
	protected static final int panelWidth = 420;
	/**the component that describes the table */
	private JComponent topComponent;
	/**the main table */
	private SortableTable table;
	/**the record being edited */
	private ContainerNode record;
	/**the model for this panel */
	private ItemTableModel3 tableModel;
	/**the set of stateful buttons */
	private ButtonPanel buttons;
	/**the editor dialog */
	private ItemSelectionDialog editorDialog;
	/**the names of records that have a dedicated editor */
	private static final String[] typeNames = new String[] {
			fromKeyChars(toKeyChars("")),
			fromKeyChars(toKeyChars("")),
			fromKeyChars(toKeyChars(""))};

	/**
	 * Constructor for EditableTablePanel
	 */
	public EditableTablePanel(final String topText) {
		// The column model is built by hand with a single column bound to model column 0, so only
		// that column of the model is shown, 330 pixels wide.
		TableColumn column = new TableColumn(firstIndex);
		column.setPreferredWidth(330);
		column.setHeaderValue(columnTitle);
		column.setCellRenderer(createCellRenderer());
		DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
		tableColumnModel.addColumn(column);
		tableModel = new ItemTableModel3();
		table = new SortableTable(tableModel, tableColumnModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// This later AUTO_RESIZE_OFF call is the resize mode in effect.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		// With grid lines hidden, a spacing of zero horizontally and one pixel vertically leaves a
		// one-pixel gap between rows.
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setRowHeight(30);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection changes and mouse clicks go to helper classes that receive this panel.
		table.getSelectionModel().addListSelectionListener(new TableRowSelectionListener(this));
		table.addMouseListener(new DoubleClickAdapter3(this));
		JScrollPane scroller = new JScrollPane(table);
		scroller.getViewport().setPreferredSize(new Dimension(330, 175));
		scroller.setOpaque(true);
		scroller.getViewport().setOpaque(true);
		scroller.getViewport().setBackground(SystemColor.window);
		// Grid: row 0 holds the header pane, stretched horizontally. Row 1 holds the scrolling
		// table in column 0, growing both ways, and the buttons in column 1, centered with a
		// 10-pixel left inset.
		setLayout(new GridBagLayout());
		final GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.weightx = 1.0D;
		cons.fill = GridBagConstraints.HORIZONTAL;
		topComponent = createTopComponent(topText);
		add(topComponent, cons);
		cons.gridy++;
		// Section spacing separates the header from the table; because cons is reused, this top
		// inset also applies to the button panel.
		cons.insets.top = metrics.getSectionSpacing().height;
		cons.fill = GridBagConstraints.BOTH;
		cons.weighty = 1.0D;
		cons.weightx = 1.0D;
		add(scroller, cons);
		cons.gridx++;
		cons.fill = GridBagConstraints.NONE;
		cons.weightx = 0.0D;
		cons.anchor = GridBagConstraints.CENTER;
		cons.insets.left = 10;
		buttons = new ButtonPanel(this);
		add(buttons, cons);
		// On an empty model this leaves only the second (add) button enabled.
		updateButtons();
	}

	/**
	 *@return the component to display before the table
	 */
	protected JComponent createTopComponent(final String topText) {
		return ComponentFactory.createHtmlPane(topText, panelWidth);
	}

	/**
	 *@return the table cell renderer
	 */
	protected TableCellRenderer createCellRenderer() {
		return new ItemCellRenderer2();
	}

	/**
	 * Loads the panel from the record
	 * @param record the record to load
	 */
	public void load(final ContainerNode record) {
		// Keeps a clone, whose name later picks the editor and caps the row count and which is set
		// as the model of each added item; the children are copied into a new Vector for the table
		// model.
		this.record = (ContainerNode) record.clone();
		tableModel.setItems(new Vector<com.lorrodor.shasta.ui.ElementType>(this.record.getChildren()));
		// Selects the first row only when there is one; an empty record leaves nothing selected.
		if (tableModel.getRowCount() > 0)
			table.setRowSelectionInterval(firstIndex, firstIndex);
	}

	/**
	 * Saves the panel to the record
	 * @param record the record to save to
	 */
	public void save(final ContainerNode record) {
		// Replaces the target's children with a LinkedList of the model's current items; the
		// target does not have to be the record given to load.
		record.setChildren(new LinkedList(tableModel.getItems()));
	}

	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		topComponent.setEnabled(enabled);
		table.setEnabled(enabled);
		// Disabling turns every button off directly, while enabling calls updateButtons so that
		// selection-dependent buttons stay off.
		if (!enabled) {
			buttons.setEnabled(false);
			return;
		}
		updateButtons();
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(final ActionEvent actionEvent) {
		// Dispatches by identity of the event source: second adds, fourth removes, third edits,
		// first moves up, fifth moves down, and any other source is ignored.
		if (actionEvent.getSource() == buttons.getSecondButton()) {
			addRow();
			return;
		}
		if (actionEvent.getSource() == buttons.getFourthButton()) {
			removeRow();
			return;
		}
		if (actionEvent.getSource() == buttons.getThirdButton()) {
			editRow();
			return;
		}
		if (actionEvent.getSource() == buttons.getFirstButton()) {
			moveRowUp();
			return;
		}
		if (actionEvent.getSource() == buttons.getFifthButton())
			moveRowDown();
	}

	/**
	 * @return the record
	 */
	protected ContainerNode getRecord() {
		return record;
	}

	/**
	 * @return the table
	 */
	protected SortableTable getTable() {
		return table;
	}

	/**
	 * Gets the dialog in charge of editing
	 * @return the dialog
	 */
	private ItemSelectionDialog getEditorDialog() {
		// Built once and reused, so the dialog type is fixed by the record name at first use. The
		// window ancestor is cast to JDialog, so the panel must then sit inside a JDialog or have
		// no window.
		if (editorDialog == null) {
			editorDialog = createEditor((JDialog) SwingUtilities.getWindowAncestor(this));
		}
		return editorDialog;
	}

	/**
	 * Creates an editor
	 * @param parent Dialog
	 */
	protected ItemSelectionDialog createEditor(final Dialog parent) {
		final ContainerNode record = getRecord();
		// Exact name match against typeNames; with no record or no match the plain
		// ItemSelectionDialog is used.
		if (record != null && record.getName().equals(typeNames[1]))
			return new TextListDialog(parent);
		if (record != null && record.getName().equals(typeNames[0]))
			return new SelectorDialog(parent);
		if (record != null && record.getName().equals(typeNames[2]))
			return new EditorTypeDialog(parent);
		return new ItemSelectionDialog(parent);
	}

	/**
	 * Adds a row and makes it visible
	 */
	private void addRow() {
		final ItemSelectionDialog dialog = getEditorDialog();
		// Starts the dialog with no item; if showModal returns false the table is left unchanged.
		dialog.selectItem(null);
		if (!dialog.showModal())
			return;
		ElementType item = dialog.getSelectedItem();
		// The new item gets this panel's cloned record as its model before it is appended.
		item.setModel(record);
		tableModel.addItem(item);
		// The appended item is the last row, e.g. going from 3 to 4 rows selects and scrolls to
		// row 3.
		final int row = tableModel.getRowCount() - 1;
		table.setRowSelectionInterval(row, row);
		final Rectangle bounds = table.getCellRect(row, firstIndex, false);
		if (bounds != null)
			table.scrollRectToVisible(bounds);
	}

	/**
	 * Removes a row and ensures a proper selection
	 */
	private void removeRow() {
		int row = table.getSelectedRow();
		if (row != -1)
			tableModel.removeItem(row);
		// Keeps a selection after deleting: the same index now holds the next item, or, if the
		// last row went, the new last row. E.g. removing row 2 of 3 selects row 1. If the table is
		// now empty, or nothing was selected, row stays below 0 and nothing gets selected.
		if (row >= tableModel.getRowCount())
			row = tableModel.getRowCount() - 1;
		if (row >= 0)
			table.setRowSelectionInterval(row, row);
	}

	/**
	 * Edits the row and ensures it is selected
	 */
	private void editRow() {
		int row = table.getSelectedRow();
		if (row == -1)
			return;
		final ElementType item = tableModel.getItem(row);
		final ItemSelectionDialog dialog = getEditorDialog();
		dialog.selectItem(item);
		boolean accepted = dialog.showModal();
		if (!accepted)
			return;
		// The accepted item replaces the old one by remove then insert at the same index, so its
		// position in the list does not change.
		final ElementType copy = dialog.getSelectedItem();
		tableModel.removeItem(row);
		tableModel.insertItem(copy, row);
		table.setRowSelectionInterval(row, row);
		final Rectangle bounds = table.getCellRect(row, firstIndex, false);
		if (bounds != null)
			table.scrollRectToVisible(bounds);
	}

	/**
	 * Moves the selected row up and keeps it selected
	 */
	private void moveRowUp() {
		int row = table.getSelectedRow();
		if (row == -1)
			return;
		// The selection follows the moved item up one row and is scrolled into view.
		tableModel.moveItemUp(row);
		row--;
		table.setRowSelectionInterval(row, row);
		final Rectangle bounds = table.getCellRect(row, firstIndex, false);
		if (bounds != null)
			table.scrollRectToVisible(bounds);
	}

	/**
	 * Moves the selected row down and keeps it selected
	 */
	private void moveRowDown() {
		int row = table.getSelectedRow();
		if (row == -1)
			return;
		tableModel.moveItemDown(row);
		// The selection follows the moved item down to its new index.
		row++;
		table.setRowSelectionInterval(row, row);
	}

	/**
	 * Updates the push-button enablements
	 */
	protected void updateButtons() {
		final int count = tableModel.getRowCount();
		final int index = table.getSelectedRow();
		// Add starts enabled and may be turned off below. Move up needs a selection past row 0;
		// edit and remove need any selection; move down needs a selection before the last row.
		// E.g. with 4 rows and row 3 selected: up, edit and remove are on, down is off.
		buttons.getSecondButton().setEnabled(true);
		buttons.getFirstButton().setEnabled(count > 0 && index > 0);
		buttons.getThirdButton().setEnabled(count > 0 && index != -1);
		buttons.getFourthButton().setEnabled(count > 0 && index != -1);
		buttons.getFifthButton().setEnabled(
				count > 0 && index > -1 && index < count - 1);
		// For records named typeNames[0], add stays on only while the row count is below the
		// number of Described constants; e.g. with 5 constants and 5 rows it is turned off.
		if (record != null && record.getName().equals(typeNames[0]))
			buttons.getSecondButton().setEnabled(
					count < Described.values().length);
	}

	/**
	 * @param panel editable panel
	 */
	static void editSelected(final EditableTablePanel panel) {
		// Lets other classes in the package run the private editRow on a given panel.
		panel.editRow();
	}

	/**
	 * XORs the single char with a fixed value only when the input is exactly one char long; any
	 * other length passes through unchanged.
	 */
	private static char[] toKeyChars(String k) {
		char c[] = k.toCharArray();
		if (c.length == 1)
			c[0] ^= 37;
		return c;
	}

	/**
	 * XORs each char in place with a key that repeats every five positions and returns the
	 * interned string; toKeyChars runs first for every value in this class.
	 */
	private static String fromKeyChars(char ac[]) {
		char ac1[] = ac;
		int i = 0;
		for (int j = ac.length; i < j; i++)
			ac1[i] ^= (i % 5 == 0 ? 21 : i % 5 == 1 ? 47 : i % 5 == 2 ? 72
					: i % 5 == 3 ? 61 : 37);

		return (new String(ac1)).intern();
	}
}
