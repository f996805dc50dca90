/*
 * A panel for editing the pages of a PageGroup. They appear in a sortable two-column table, with a
 * button bar beside it and three option check boxes below. onModelAttached works on clones of the
 * layout and of its pages: it fills the table and check boxes and restores the session selection.
 * onModelDetached writes the table items and check box states into the layout it is given.
 * isAllowed gates leaving the panel. The static accessors give helper classes in the package
 * access to the private state. Because the constructor creates the table, model and check boxes,
 * it must run before either model callback.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.tablesort.SortIconRenderer;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.PageGroup;
import com.lorrodor.shasta.view.PageLayout;

public final class ItemListPanel extends BasePanel implements ActionListener {

	private static final String listLabel = QResourceManager.getInstance()
			.getString(decode(""));

	private static final String borderTitle = QResourceManager.getInstance()
			.getString(decode(""));

	private static final String primaryOptionLabel = QResourceManager
			.getInstance().getString(decode(""));

	private static final String secondaryOptionLabel = QResourceManager
			.getInstance().getString(decode(""));

	private static final String tertiaryOptionLabel = QResourceManager
			.getInstance().getString(decode(""));

	private static final String emptyListMessage = QResourceManager
			.getInstance().getString(decode(""));

	private static final String incompleteSelectionMessage = QResourceManager
			.getInstance().getString(decode(""));

	/**
	 * The column constants are model indices. The view order can differ, which is why
	 * editSelectedItem converts NAME_COLUMN before editing.
	 */
	private static final int NAME_COLUMN = 0;
	private static final String nameColumnHeader = QResourceManager
			.getInstance().getString(decode(""));

	private static final int VALUE_COLUMN = 1;
	private static final String valueColumnHeader = QResourceManager
			.getInstance().getString(decode(""));

	// preferred list size
	private static final Dimension preferredSize = new Dimension(300, 200);

	private JCheckBox primaryCheckBox, secondaryCheckBox, tertiaryCheckBox;

	private JTable table;
	/**
	 * Kept in a field so the column can be taken out of the column model and added back later.
	 */
	private TableColumn valueColumn;

	/**
	 * True while valueColumn is out of the table's column model.
	 */
	private boolean valueColumnRemoved = false;

	private ItemTableModel2 tableModel;

	private ButtonPanel buttonBar;

	/**
	 * Null until onModelAttached runs. addItem asks it for new pages, so the panel must be
	 * attached before the add button is used.
	 */
	private PageGroup currentSettings;

	// resource keys are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 19;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public ItemListPanel(PanelModel panelModel) {
		super(panelModel);
		
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		constraints.weightx = 1;

		add(createTablePanel(), constraints);

		constraints.gridy++;

		// The insets object is reused, so the options row gets the larger section spacing above
		// it, while the table row keeps the vertical gap.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		add(createOptionsPanel(), constraints);
	}

	/**
	 * Builds the same table-above-options layout as the constructor. Each call creates a new
	 * table, model, button bar and check boxes and reassigns the fields to them.
	 */
	protected JPanel createContentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		constraints.weightx = 1;

		panel.add(createTablePanel(), constraints);

		constraints.gridy++;

		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		panel.add(createOptionsPanel(), constraints);

		return panel;
	}

	private Component createTablePanel() {

		TableColumn nameColumn = new TableColumn(NAME_COLUMN);
		nameColumn.setHeaderValue(nameColumnHeader);
		nameColumn.setPreferredWidth(200);

		nameColumn.setCellRenderer(new ItemCellRenderer2(this));

		JTextField textField = new JTextField();

		// A text field without a border, so the editor fits inside the 18-pixel rows set below.
		textField.setBorder(new EmptyBorder(0, 0, 0, 0));

		nameColumn.setCellEditor(new DefaultCellEditor(textField));

		nameColumn.setHeaderRenderer(new SortIconRenderer(2));

		valueColumn = new TableColumn(VALUE_COLUMN);
		valueColumn.setHeaderValue(valueColumnHeader);

		valueColumn.setHeaderRenderer(new SortIconRenderer(0));

		valueColumn.setPreferredWidth(75);
		valueColumn.setCellRenderer(new CheckBoxCellRenderer());

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

		columnModel.addColumn(nameColumn);
		columnModel.addColumn(valueColumn);

		tableModel = new ItemTableModel2(this, null);

		// The explicit column model means the table uses only the two columns built here, rather
		// than creating columns from the model.
		table = new SortableTable(tableModel, columnModel);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		
		// With this mode, the columns keep their preferred widths of 200 and 75, and the scroll
		// pane handles any overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setRowHeight(18);

		table.getSelectionModel().addListSelectionListener(
				new SelectionHandler3(this));

		JScrollPane scrollPane = DialogFactory.createTableScrollPane(table);
		scrollPane.setPreferredSize(preferredSize);

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		panel.add(new JLabel(listLabel), constraints);

		constraints.gridy++;

		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
		// The scroll pane takes all the extra space in row 1. The button bar goes to its right in
		// the same row, keeps its size and sits centered, with a 10-pixel left gap and the line
		// gap still applied above it.
		panel.add(scrollPane, constraints);

		constraints.gridx++;

		constraints.fill = GridBagConstraints.NONE;

		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.CENTER;

		constraints.insets.left = 10;

		buttonBar = new ButtonPanel(this);

		panel.add(buttonBar, constraints);

		return panel;
	}

	private Component createOptionsPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.weightx = 0.5;

		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		primaryCheckBox = new JCheckBox(primaryOptionLabel);

		// Only the primary check box gets a change listener.
		primaryCheckBox.addChangeListener(new ToggleSyncListener(this));

		panel.add(primaryCheckBox, constraints);

		constraints.gridy++;

		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		secondaryCheckBox = new JCheckBox(secondaryOptionLabel);

		panel.add(secondaryCheckBox, constraints);

		constraints.gridx++;

		constraints.insets.top = 0;

		// Moving to column 1 and back to row 0 puts the tertiary box beside the primary one.
		// Resetting the top inset to 0 lines the two up.
		constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		constraints.gridy = 0;

		tertiaryCheckBox = new JCheckBox(tertiaryOptionLabel);

		panel.add(tertiaryCheckBox, constraints);

		panel.setBorder(DialogFactory.createTitledBorder(borderTitle));

		return panel;
	}

	@Override
	public boolean isAllowed() {

		// Leaving the panel is refused, with an error shown, when the table is empty.
		if (table.getRowCount() == 0) {

			Dialogs.showError(emptyListMessage);

			return false;
		}

		// When the primary option is off, at most one visible item is allowed. For example, two
		// items with isVisible4 true give a count of 2, so the error is shown and false is
		// returned.
		if (!primaryCheckBox.isSelected()) {

			int countEnabledItems = countEnabledItems();

			if (countEnabledItems > 1) {

				Dialogs.showError(incompleteSelectionMessage);

				return false;
			}
		}

		return true;
	}

	private int countEnabledItems() {

		int count = 0;

		for (CaptionNode itemData : tableModel.getItems()) {

			if (itemData.isVisible4())
				count++;
		}
		return count;
	}

	// passing true removes the value column
	public void setValueColumnVisible(boolean visible) {

		// Here visible == valueColumnRemoved means the requested state already holds. For example,
		// true with the column present removes it and sets the flag to true, and a second call
		// with true returns at once. Passing false re-adds the column at the end of the column
		// model.
		if (visible == valueColumnRemoved)
			return;

		if (visible) {

			table.getColumnModel().removeColumn(valueColumn);

		} else {

			table.getColumnModel().addColumn(valueColumn);
		}

		valueColumnRemoved = visible;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Buttons are matched by identity. In order from first to fifth, they move up, add, edit,
		// remove and move down.
		if (e.getSource() == buttonBar.getSecondButton()) {
			addItem();
		}

		if (e.getSource() == buttonBar.getFourthButton()) {
			removeItem();
		}

		if (e.getSource() == buttonBar.getThirdButton()) {
			editSelectedItem();
		}

		if (e.getSource() == buttonBar.getFirstButton()) {
			moveItemUp();
		}

		if (e.getSource() == buttonBar.getFifthButton()) {
			moveItemDown();
		}
	}

	private void addItem() {
		
		// Any pending cell edit is committed first, so the model is not changed under an open
		// editor.
		stopCellEditing();

		// The new item goes just below the selected row, or at the end when nothing is selected.
		// With 3 rows and none selected, the index becomes 2 and then 3, which appends the item.
		// With row 1 selected, the item is inserted at 2.
		int index = table.getSelectedRow();

		if (index == -1)
			index = table.getRowCount() - 1;

		index++;

		CaptionNode addPageAtFreeSpot = currentSettings.addPageAtFreeSpot();

		tableModel.insertItem(addPageAtFreeSpot, index);

		table.setRowSelectionInterval(index, index);

		Rectangle rect = table.getCellRect(index, 0, false);

		if (rect != null)
			table.scrollRectToVisible(rect);

		// Opens the name editor on the new row straight away.
		editSelectedItem();
	}

	private void removeItem() {
		
		stopCellEditing();

		int index = table.getSelectedRow();

		if (index != -1) 
			tableModel.removeItem(index);
		
		// Clamps the selection to the new last row. If row 2 of 3 is removed, row 1 is selected.
		// If the only row is removed, the index becomes -1 and nothing is selected.
		if (index >= tableModel.getRowCount())
			index = tableModel.getRowCount() - 1;
		
		if (index>=0)
			table.setRowSelectionInterval(index, index);
		
	}
	
	private void editSelectedItem() {
		
		stopCellEditing();

		int index = table.getSelectedRow();

		if (index == -1)
			return;

		// Select current cell and start editing it
		int column = table.convertColumnIndexToView(NAME_COLUMN);

		table.editCellAt(index, column);

		// Focus on editor
		Component editor = table.getEditorComponent();

		if (editor != null)
			editor.requestFocus();
	}

	private void moveItemUp() {
		
		stopCellEditing();

		int index = table.getSelectedRow();

		if (index == -1)
			return;

		tableModel.moveItemUp(index);

		// The selection follows the moved item to its new position.
		index--;
		
		table.setRowSelectionInterval(index, index);

		Rectangle rect = table.getCellRect(index, 0, false);

		if (rect != null)
			table.scrollRectToVisible(rect);
	}

	private void moveItemDown() {
		
		stopCellEditing();

		int index = table.getSelectedRow();

		if (index == -1)
			return;

		tableModel.moveItemDown(index);
		
		// The selection follows the moved item down one row.
		index++;

		table.setRowSelectionInterval(index, index);

		Rectangle rect = table.getCellRect(index, 0, false);

		if (rect != null)
			table.scrollRectToVisible(rect);
	}

	@Override
	public void onModelAttached(PageLayout pageLayout) {

		// The layout is cloned, and each page is cloned below, so the table edits these copies
		// instead of the objects from the attached layout.
		currentSettings = (PageGroup) pageLayout.clone();

		// The secondary option can only be changed while auto-place is off.
		secondaryCheckBox.setEnabled(!currentSettings.isAutoPlace());

		// A collapsed layout removes the value column.
		setValueColumnVisible(currentSettings.isCollapsed());

		List<CaptionNode> list = currentSettings.getPages();

		List<CaptionNode> copyList = new ArrayList<CaptionNode>(list.size());

		for (CaptionNode item : list) {

			copyList.add((CaptionNode) item.clone());
		}

		tableModel.setItems(copyList);

		primaryCheckBox.setSelected(currentSettings.isAutoPlace());
		secondaryCheckBox.setSelected(currentSettings.isCollapsed2());
		tertiaryCheckBox.setSelected(currentSettings.isLocked5());

		// The table holds clones, so the session selection is matched by getNodeId rather than by
		// object. When no id matches, indexOf stays -1 and selectRow does nothing.
		Object selection = SelectionModel.getInstance().getSelection();

		if (selection != null) {

			if (selection instanceof CaptionNode) {

				CaptionNode item = (CaptionNode) selection;

				int indexOf = -1;

				for (int index = 0; index < copyList.size(); index++) {

					if (copyList.get(index).getNodeId() == item.getNodeId()) {
						indexOf = index;
						break;

					}
				}

				selectRow(indexOf);
			}
		}

		// Runs after the selection is restored, so the button bar sees the final selected row and
		// row count.
		updateButtonState();
	}

	private void selectRow(int index) {

		// Ignores any index outside 0 to rowCount - 1, including the -1 meaning not found.
		if (index >= 0 && index <= table.getRowCount() - 1) {

			table.setRowSelectionInterval(index, index);

			Rectangle rect = table.getCellRect(index, 0, false);

			if (rect != null)
				table.scrollRectToVisible(rect);
		}
	}
	
	private void updateButtonState() {
		
		int rowCount = table.getRowCount();

		int selectedRow = table.getSelectedRow();

		// The bar receives the selected row (-1 when none) and the row count.
		buttonBar.updateEnabled(selectedRow, rowCount);
	}

	@Override
	public void onModelDetached(PageLayout pageLayout) {

		// Commits text still being edited, so it reaches the model before the items are copied
		// back.
		stopCellEditing();

		PageGroup pageGroup = (PageGroup) pageLayout;

		// In a collapsed layout, every item is set to not visible before the items are handed
		// over.
		if (pageGroup.isCollapsed()) {

			for (CaptionNode item : tableModel.getItems()) {

				item.setVisible4(false);
			}
		}

		// The items go to the layout passed to this callback, not to currentSettings, and the
		// three check box states follow.
		pageGroup.addPages(tableModel.getItems());

		pageGroup.setAutoPlace(primaryCheckBox.isSelected());
		pageGroup.setCollapsed2(secondaryCheckBox.isSelected());
		pageGroup.setLocked5(tertiaryCheckBox.isSelected());
	}

	private void stopCellEditing() {
		
		if (table.isEditing()) {

			TableCellEditor cellEditor = table.getCellEditor();
			
			// Guards against a null editor, even while the table reports that it is editing.
			if (cellEditor !=null)
				cellEditor.stopCellEditing();
		}
	}

	/**
	 * This and the getters below let package helpers such as listeners and renderers reach this
	 * panel's private state and refresh its buttons.
	 */
	static void updateButtons(ItemListPanel parent) {
		parent.updateButtonState();
	}

	static JCheckBox getPrimaryCheckBox(ItemListPanel parent) {
		return parent.primaryCheckBox;
	}

	static JCheckBox getSecondaryCheckBox(ItemListPanel parent) {
		return parent.secondaryCheckBox;
	}
	
	static ItemTableModel2 getTableModel(ItemListPanel parent) {
		return parent.tableModel;
	}
	
}
