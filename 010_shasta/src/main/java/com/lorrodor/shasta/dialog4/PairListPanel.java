/*
 * Edits the TextOptions children of a TextIconItem in a two-column table, inside an ElementDialog.
 * The first column uses a checkbox renderer; the second column is edited with a borderless text
 * field. onDisplay fills PairRowModel with clones of the item's children, and onDismiss replaces
 * the item's children with the model's rows. Button bar actions insert, remove, edit and reorder
 * rows, and each ends any cell edit in progress first, so typed text is committed before the rows
 * change. onVisibilityChanged hides or restores the first column, and static helpers give the
 * listener classes access to private members.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui4.CheckBoxCellRenderer2;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextOptions;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui.ButtonBar;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class PairListPanel extends ElementDialog {

	/**
	 * Label above the table; the next two constants are the column headers. All three come from
	 * the resource manager.
	 */
	private static final String sideLabel = QResourceManager.getInstance().getString(decode(""));
	private static final String firstColumnTitle = QResourceManager.getInstance().getString(
            decode("")
	);
	private static final String secondColumnTitle = QResourceManager.getInstance().getString(
            decode("")
	);

	/**
	 * Model indexes of the two columns. onVisibilityChanged also uses them as view positions when
	 * it moves the first column back to the front.
	 */
	private static final int FIRST_INDEX = 0;
	private static final int SECOND_INDEX = 1;

	private SortableTable table;
	private PairRowModel rowModel;
	private ButtonBar buttonPanel;
	/**
	 * True while indexColumn has been removed from the column model. It lets onVisibilityChanged
	 * ignore requests that would not change anything.
	 */
	private boolean indexColumnHidden = false;

	/**
	 * Kept as a field so the same column can be added back after it is removed.
	 */
	private TableColumn indexColumn;

	public PairListPanel(Dialog owner) {
		super(owner, TextIconItem.description);
	}

	public PairListPanel(Frame owner) {
		super(owner, TextIconItem.description);
	}

	public void onDisplay(BaseElement data) {

		super.onDisplay(data);

		// The cast requires the displayed element to be a TextIconItem.
		TextIconItem canvasItem = (TextIconItem) data;

		LinkedList<TextOptions> children = canvasItem.getChildren();

		Vector<TextOptions> rows = new Vector<>(children.size());

		for (TextOptions rowItem : children) {

			// The table works on clones of the children, and the item is only changed in
			// onDismiss.
			rows.add((TextOptions) rowItem.clone());
		}

		rowModel.setRows(rows);

		// The row set was just replaced, so the button states are recomputed from the new count
		// and selection.
		refreshButtons();
	}

	public void onDismiss(BaseElement data) {

		super.onDismiss(data);

		TextIconItem canvasItem = (TextIconItem) data;

        LinkedList<TextOptions> dataSource = new LinkedList<>();

		// Copies the model's rows, in table order, into a new list that becomes the item's
		// children.
		dataSource.addAll(PairRowModel.getRows(rowModel));

		canvasItem.setChildren(dataSource);
	}

	protected JPanel createContentPanel() {

		indexColumn = new TableColumn(0);

		indexColumn.setPreferredWidth(50);
		indexColumn.setHeaderValue(firstColumnTitle);
		indexColumn.setCellRenderer(new CheckBoxCellRenderer2());

		TableColumn viewColumn = new TableColumn(1);

		viewColumn.setPreferredWidth(150);
		viewColumn.setHeaderValue(secondColumnTitle);

		JTextField viewEditor = new JTextField();

		// Removes the text field's border so the editor fits inside the cell.
		viewEditor.setBorder(new EmptyBorder(0, 0, 0, 0));

		TableCellEditor cellEditor = new DefaultCellEditor(viewEditor);
		viewColumn.setCellEditor(cellEditor);

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

		columnModel.addColumn(indexColumn);
		columnModel.addColumn(viewColumn);

		rowModel = new PairRowModel();

		table = new SortableTable(rowModel, columnModel);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);

		// This later call replaces the AUTO_RESIZE_ALL_COLUMNS set above, leaving the preferred
		// widths of 50 and 150 in effect.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new PairSelectionListener(this));

		JScrollPane scrollPane = new JScrollPane(table);

		scrollPane.setPreferredSize(new Dimension(210, 100));
		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);
		// The listener sits on the scroll pane, so it receives clicks on the empty viewport area
		// below the rows; clicks on rows go to the table.
		scrollPane.addMouseListener(new PairMouseListener(this));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints layoutHelper = new GridBagConstraints();

		layoutHelper.gridx = 0;
		layoutHelper.gridy = 0;
		layoutHelper.weightx = 0;
		layoutHelper.fill = GridBagConstraints.NONE;
		layoutHelper.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(sideLabel), layoutHelper);

		layoutHelper.gridy++;
		layoutHelper.weightx = 1;
		layoutHelper.weighty = 1;
		layoutHelper.fill = GridBagConstraints.BOTH;
		// The constraints are copied on each add, so the button bar also receives this top gap
		// together with its left inset of 10.
		layoutHelper.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(scrollPane, layoutHelper);

		layoutHelper.gridx++;
		layoutHelper.fill = GridBagConstraints.NONE;
		layoutHelper.weightx = 0;
		layoutHelper.anchor = GridBagConstraints.CENTER;
		layoutHelper.insets.left = 10;
		buttonPanel = new ButtonBar(this);
		panel.add(buttonPanel, layoutHelper);

		return panel;
	}

	private void refreshButtons() {

		int rowCount = rowModel.getRowCount();
		int rowNum = table.getSelectedRow();
		buttonPanel.updateStates(rowNum, rowCount);
	}

	/**
	 * Only the first matching button runs. Events from other sources fall through to
	 * ElementDialog's handler.
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == buttonPanel.getSecondButton()) {

			insertRow();
			return;
		}

		if (event.getSource() == buttonPanel.getFourthButton()) {

			removeRow();
			return;
		}

		if (event.getSource() == buttonPanel.getThirdButton()) {

			editSelectedCell();
			return;
		}

		if (event.getSource() == buttonPanel.getFirstButton()) {

			moveRowUp();
			return;
		}

		if (event.getSource() == buttonPanel.getFifthButton()) {

			moveRowDown();
			return;
		}

		super.actionPerformed(event);
	}

	public void accept() {

		// Commits a value still being typed into the model before the superclass accepts, so the
		// value is not lost.
		stopEditing();

		super.accept();
	}

	private void stopEditing() {

		if (table.isEditing()) {

			TableCellEditor cellEditor =

					table.getCellEditor();
			if (cellEditor != null) {

				cellEditor.stopCellEditing();
			}
		}
	}

	/**
	 * The new row goes just below the selection; with no selection, getSelectedRow gives -1 and
	 * the increment makes the row 0. For example, with row 2 selected the blank row lands at index
	 * 3 and is selected.
	 */
	private void insertRow() {

		stopEditing();

		int rowNum = table.getSelectedRow();

		rowNum++;

		if (rowNum == -1) {
			rowNum = 0;
		}

		rowModel.insertRow(new TextOptions(), rowNum);

		table.setRowSelectionInterval(rowNum, rowNum);

		Rectangle tableCell =

				table.getCellRect(rowNum, 0, false);

		if (tableCell != null) {

			table.scrollRectToVisible(tableCell);
		}

		// Puts the new blank row straight into text editing.
		editSelectedCell();
	}

	private void removeRow() {

		stopEditing();

		int rowNum = table.getSelectedRow();

		if (rowNum != -1) {

			rowModel.removeRow(rowNum);
		}

		// Keeps the selection in range. Removing row 4 of 5 moves the selection to row 3. Removing
		// the only row leaves -1, which selects nothing.
		if (rowNum >= rowModel.getRowCount()) {
			rowNum = rowModel.getRowCount() - 1;
		}

		if (rowNum >= 0) {

			table.setRowSelectionInterval(rowNum, rowNum);
		}
	}

	private void editSelectedCell() {

		stopEditing();

		int rowNum = table.getSelectedRow();

		if (rowNum == -1) {
			return;
		}

		// Converts the model index of the text column to its current view position. This is 1
		// while the first column is shown and 0 once it is removed.
		int columnNum =
				table.convertColumnIndexToView(
						SECOND_INDEX);

		table.editCellAt(rowNum, columnNum);

		Component editorComponent =

				table.getEditorComponent();
		if (editorComponent != null) {

			// Focuses the editor so typing goes straight into the cell.
			editorComponent.requestFocus();
		}
	}

	private void moveRowUp() {

		stopEditing();

		int rowNum = table.getSelectedRow();

		if (rowNum == -1) {

			return;
		}

		rowModel.moveRowUp(rowNum);

		// The selection follows the moved row, so moving row 3 up selects row 2.
		table.setRowSelectionInterval(rowNum - 1, rowNum - 1);

		Rectangle tableCell =

				table.getCellRect(rowNum - 1, 0, false);

		if (tableCell != null) {

			table.scrollRectToVisible(tableCell);
		}
	}

	private void moveRowDown() {

		stopEditing();

		int rowNum = table.getSelectedRow();

		if (rowNum == -1) {

			return;
		}

		rowModel.moveRowDown(rowNum);

		// Moving row 1 down selects row 2 and scrolls it into view.
		table.setRowSelectionInterval(rowNum + 1, rowNum + 1);

		Rectangle tableCell =

				table.getCellRect(rowNum + 1, 0, false);

		if (tableCell != null) {

			table.scrollRectToVisible(tableCell);
		}
	}

	public void onVisibilityChanged(boolean editMode) {

		// Returns early when the column is already in the requested state, so it is never removed
		// twice or added twice.
		if (editMode == indexColumnHidden) {
			return;

		}

		if (editMode) {

			table.getColumnModel().removeColumn(indexColumn);

			// When LoggerFactory.stopFlag is nonzero, the column is added back and moved to the
			// front at once, so it stays visible.
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {

				table.getColumnModel().addColumn(indexColumn);

				table.getColumnModel().moveColumn(SECOND_INDEX, FIRST_INDEX);
			}

		} else {

			// addColumn appends at view position 1. The move then returns the column to position
			// 0, ahead of the text column.
			table.getColumnModel().addColumn(indexColumn);

			table.getColumnModel().moveColumn(SECOND_INDEX, FIRST_INDEX);
		}

		indexColumnHidden = editMode;
	}

	// Accessors for the table's listeners.
	static void refreshButtonsOf(PairListPanel panel) {

		panel.refreshButtons();
	}

	static SortableTable tableOf(PairListPanel panel) {

		return panel.table;
	}

	static void stopEditingOf(PairListPanel panel) {

		panel.stopEditing();
	}

	static void insertRowOf(PairListPanel panel) {

		panel.insertRow();
	}

	// Decodes an obfuscated string constant.
	private static String decode(String source) {

		char[] temp = source.toCharArray();

		// XORs each character in place with one of five fixed values chosen by its position modulo
		// 5, then interns the result.
		for (int i = 0, len = temp.length; i < len; i++)
			temp[i] ^= i % 5 == 0 ? 0x7D
					: i % 5 == 1 ? 0x6D
							: i % 5 == 2 ? 0x29
									: i % 5 == 3 ? 0x2B : 0x42;

		return new String(temp).intern();
	}
}
