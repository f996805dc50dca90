/*
 * Hosts a single-selection, two-column table of ViewletFactory entries inside a TwoButtonDialog,
 * with a title label above and a ButtonBar beside it. Toolbar buttons go through actionPerformed
 * to add, delete, edit or move rows, and a double-click also edits. Adding and editing share one
 * EntryEditDialog that is created on first use. The enabled flag and type name of the last
 * accepted new entry are kept in fields, written to Settings on each add, and the type name is
 * read back at construction to preset new entries. When called, updateButtons syncs the toolbar
 * and the dialog's OK button with the row count and the selection.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.widgets.ButtonBar;
import com.lorrodor.shasta.diagram.ProxyType;
import com.lorrodor.shasta.ui2.EntryEditDialog;
import com.lorrodor.shasta.ui2.ViewletFactory;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class TablePanel extends JPanel implements ActionListener {
	private static final String titleText = ResourceManager.getInstance()
			.getString(
					decode(toChars(
			""
			)));
	private static final String nameColumnHeader = ResourceManager.getInstance()
			.getString(
					decode(toChars(
			""
			)));
	private static final String valueColumnHeader = ResourceManager.getInstance()
			.getString(
					decode(toChars(
			""
			)));
	private static final String firstCaption = ResourceManager.getInstance()
			.getString(
					decode(toChars(
			""
			)));
	private static final String secondCaption = ResourceManager.getInstance()
			.getString(
					decode(toChars(
			""
			)));
	/**
	 * These are Settings keys: sortOrderKey stores the enabled flag, and lastPathKey stores the
	 * type name of the last added entry.
	 */
	private static final String sortOrderKey = decode(toChars(
			""
			));
	private static final String lastPathKey = decode(toChars(
			""
			));
	private static final int NAME_COLUMN_INDEX = 0;
	private static final int VALUE_COLUMN_INDEX = 1;
	/**
	 * These are only preferred widths; they hold because auto-resize is switched off below.
	 */
	private static int NAME_COLUMN_WIDTH = 150;
	private static int VALUE_COLUMN_WIDTH = 193;
	private TwoButtonDialog context;
	private EntryEditDialog dialog;
	/**
	 * This is the enabled state given to each new entry, and it is replaced by the flag of each
	 * accepted add.
	 */
	private boolean flagged;
	/**
	 * This is the type name used to preset new entries; it is read from Settings at construction
	 * and replaced on each accepted add.
	 */
	private String lastPath;
	private SortableTable table;
	private ItemTableModel tableModel;
	private ButtonBar toolbar;
	private static final DialogMetrics metrics = DialogMetrics.getInstance();

	public TablePanel(TwoButtonDialog context, boolean flagged) {
		super(new GridBagLayout());
		boolean flag = LoggerFactory.stopFlag != 0;
		this.context = context;
		this.flagged = flagged;
		lastPath = com.lorrodor.shasta.settings.Settings.getInstance().getString(lastPathKey);
		TableColumn column = new TableColumn(NAME_COLUMN_INDEX);
		column.setPreferredWidth(NAME_COLUMN_WIDTH);
		column.setHeaderValue(nameColumnHeader);
		column.setCellRenderer(new NameCellRenderer());
		TableColumn column1 = new TableColumn(VALUE_COLUMN_INDEX);
		column1.setPreferredWidth(VALUE_COLUMN_WIDTH);
		column1.setHeaderValue(valueColumnHeader);
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(column);
		columnModel.addColumn(column1);
		tableModel = new ItemTableModel(this);
		table = new SortableTable(tableModel, columnModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// This later call replaces the ALL_COLUMNS mode set above, so the columns keep their
		// preferred widths and the table scrolls sideways instead of shrinking.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		// With grid lines hidden, the rows are separated only by one pixel of vertical spacing.
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ModelRefreshListener(this));
		table.addMouseListener(new DoubleClickListener(this));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		JLabel label = new JLabel(titleText);
		add(label, c);
		c.gridy++;
		// Because c is reused, this top inset and the left inset of 10 set below both apply to the
		// toolbar cell as well.
		c.insets.top = metrics.getSmallStrutSize().height;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = 1;
		JScrollPane scrollPane = new JScrollPane(table);
		// The small preferred viewport size is only a floor; the weights of 1 give the scroll pane
		// the leftover panel space.
		scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);
		add(scrollPane, c);
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets.left = 10;
		toolbar = new ButtonBar(this);
		add(toolbar, c);
		// Sets the initial button states for the rows the model starts with.
		updateButtons();
		if (flag) {
			LoggerFactory.stopFlag++;
		}
	}

	public Vector getRows() {
		// Vector.clone is shallow, so callers can change the returned list freely but share the
		// row objects with the model.
		Vector items = (Vector) ItemTableModel.getItems(tableModel).clone();
		return items;
	}

	public void actionPerformed(ActionEvent e) {
		boolean flag = LoggerFactory.stopFlag != 0;
		// Compares the event source with each toolbar button: the second adds, the fourth deletes,
		// the third edits, the first moves up and the fifth moves down.
		if (e.getSource() == toolbar.getSecondButton()) {
			addRow();;
			if (!flag) {
				return;
			}
		}
		if (e.getSource() == toolbar.getFourthButton()) {
			deleteRow();
			if (!flag) {
				return;
			}
		}
		if (e.getSource() == toolbar.getThirdButton()) {
			editRow();
			if (!flag) {
				return;
			}
		}
		if (e.getSource() == toolbar.getFirstButton()) {
			moveRowUp();
			if (!flag) {
				return;
			}
		}
		if (e.getSource() == toolbar.getFifthButton()) {
			moveRowDown();
		}
	}

	/**
	 * The dialog is built on first use with context as its parent and reused for every later add
	 * and edit.
	 */
	private EntryEditDialog getDialog() {
		if (dialog == null) {
			dialog = new EntryEditDialog(context);
		}
		return dialog;
	}

	/**
	 * Presets a new entry with the remembered enabled flag and type, then shows the dialog. If the
	 * user accepts, it remembers and saves the entry's flag and type, appends the entry, and
	 * selects and scrolls to the last row. Cancelling leaves the table and the preferences
	 * unchanged.
	 */
	private void addRow() {
		EntryEditDialog dialog = getDialog();
		ViewletFactory item = new ViewletFactory();
		item.setEnabled(flagged);
		item.setType(ProxyType.forName(lastPath));
		dialog.populate(item);
		if (!dialog.showModal()) {
			return;
		}
		item = dialog.getEntry();
		flagged = item.isEnabled();
		lastPath = item.getType().getName();
		savePreferences();
		tableModel.addViewlet(item);
		// The last row is selected: after a fourth row is added, the row count is 4 and index 3 is
		// selected.
		int row = tableModel.getRowCount() - 1;
		table.setRowSelectionInterval(row, row);
		Rectangle rect = table.getCellRect(row, 0, false);
		if (rect != null) {
			table.scrollRectToVisible(rect);
		}
	}

	private ProxyType lookupIcon(String command) {
		return null;
	}

	/**
	 * Reselects the same index, clamped to the new last row. Deleting index 4 of 5 rows leaves 4
	 * rows, so index 3 is selected. Deleting the only row gives -1, so nothing is selected. With
	 * no selection, nothing is removed.
	 */
	private void deleteRow() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			tableModel.removeViewlet(selectedRow);
		}
		if (selectedRow >= tableModel.getRowCount()) {
			selectedRow = tableModel.getRowCount() - 1;
		}
		if (selectedRow >= 0) {
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}

	/**
	 * Copies the type, the enabled flag and the name from the dialog's result into the existing
	 * row object in place, then invalidates and repaints so the table shows the change; unlike
	 * addRow, this leaves the preferences alone.
	 */
	private void editRow() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		ViewletFactory item = tableModel.getViewlet(selectedRow);
		EntryEditDialog dialog = getDialog();
		dialog.populate(item);
		if (dialog.showModal()) {
			ViewletFactory edited = dialog.getEntry();
			item.setType(edited.getType());
			item.setEnabled(edited.isEnabled());
			item.setName(edited.getName());
			table.invalidate();
			table.repaint();
		}
	}

	private void moveRowUp() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		// The selection follows the moved row: index 2 becomes 1.
		tableModel.moveViewletUp(selectedRow);
		selectedRow--;
		table.setRowSelectionInterval(selectedRow, selectedRow);
		Rectangle rect = table.getCellRect(selectedRow, 0, false);
		if (rect != null) {
			table.scrollRectToVisible(rect);
		}
	}

	private void moveRowDown() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		// The selection follows the moved row: index 2 becomes 3.
		tableModel.moveViewletDown(selectedRow);
		selectedRow++;
		table.setRowSelectionInterval(selectedRow, selectedRow);
		Rectangle rect = table.getCellRect(selectedRow, 0, false);
		if (rect != null) {
			table.scrollRectToVisible(rect);
		}
	}

	/**
	 * Passes the selection (-1 when there is none) and the row count to the toolbar; OK is enabled
	 * only while the table holds at least one row.
	 */
	public void updateButtons() {
		int itemCount = tableModel.getRowCount();
		int selectedRow = table.getSelectedRow();
		toolbar.updateButtons(selectedRow, itemCount);
		context.getOkButton().setEnabled(itemCount > 0);
	}

	/**
	 * Writes both remembered values to the shared Settings instance; addRow calls this after each
	 * accepted entry.
	 */
	public void savePreferences() {
		com.lorrodor.shasta.settings.Settings preferences = com.lorrodor.shasta.settings.Settings.getInstance();
		preferences.setBoolean(sortOrderKey, flagged);
		preferences.setString(lastPathKey, lastPath);
	}

	/**
	 * Static entry point that lets DoubleClickListener open the edit dialog for the selected row.
	 */
	static void handleDoubleClick(TablePanel panel) {
		panel.editRow();
	}

	/**
	 * Package-level accessors for the two captions, which are resolved once from ResourceManager
	 * when the class loads.
	 */
	static String getFirstCaption() {
		return firstCaption;
	}

	static String getSecondCaption() {
		return secondCaption;
	}

	// Texts shorter than two characters get their first character flipped before decoding
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// XORs each character with a repeating five-value key
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 82;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// The result is interned, so equal decoded keys share one String instance.
		return new String(chars).intern();
	}
}
