/*
 * Edits an ordered list of ComponentFactory items shown in a two-column SortableTable, with a
 * NavigationBar beside it. Button clicks are routed to private handlers that change the
 * ItemTableModel and then select and scroll to the affected row, and selection changes reach
 * updateButtons through SelectionHandler. Adding and editing share one FilterDialog. The flag and
 * type key of the last accepted new item are kept in fields and stored in PreferenceStore, so the
 * next new item starts from them.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.NavigationBar;
import com.lorrodor.shasta.ui3.ComponentFactory;
import com.lorrodor.shasta.ui3.FilterDialog;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ViewletKind;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.swing.render.SortableTable;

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
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ItemListPanel extends JPanel implements ActionListener {

	private static final String listLabelText;
	private static final String nameHeader;
	private static final String valueHeader;
	private static final String titleText;
	private static final String hintText;
	private static final String emptyMessage;
	private static final int FIRST_INDEX = 0;
	private static final int SECOND_INDEX = 1;
	private static int firstColumnWidth;
	private static int secondColumnWidth;
	private static final ThemeMetrics layoutMetrics;
	private static final String flagPrefKey;
	private static final String pathPrefKey;
	private TwoButtonDialog context;
	/**
	 * These seed each new item; lastPath starts from the preferences and enabled from the
	 * constructor argument.
	 */
	private boolean enabled;
	private String lastPath;
	private SortableTable table;
	private ItemTableModel tableModel;
	private NavigationBar buttonBar;
	private FilterDialog editor;

	static {
		flagPrefKey = decode(toChars(""));
		pathPrefKey = decode(toChars(""));
		listLabelText = QResourceManager.getInstance().getString(
				decode(toChars("")));
		nameHeader = QResourceManager.getInstance().getString(
				decode(toChars("")));
		valueHeader = QResourceManager.getInstance().getString(
				decode(toChars("")));
		titleText = QResourceManager.getInstance().getString(
				decode(toChars("")));
		hintText = QResourceManager.getInstance().getString(
				decode(toChars("")));
		emptyMessage = QResourceManager.getInstance().getString(
				decode(toChars("")));
		ItemListPanel.firstColumnWidth = 150;
		ItemListPanel.secondColumnWidth = 193;
		layoutMetrics = ThemeMetrics.getInstance();
	}

	public ItemListPanel(final TwoButtonDialog dlg, final boolean editEnabled) {
		super(new GridBagLayout());
		final boolean forceLayout = AbstractSettingsPanel.forceLayout;
		this.context = dlg;
		this.enabled = editEnabled;
		this.lastPath = PreferenceStore.getInstance().getString(ItemListPanel.pathPrefKey);
		final TableColumn keyColumn = new TableColumn(0);
		keyColumn.setPreferredWidth(ItemListPanel.firstColumnWidth);
		keyColumn.setHeaderValue(ItemListPanel.nameHeader);
		// Only the name column gets a TextCellRenderer; the value column uses the table's default
		// renderer.
		keyColumn.setCellRenderer(new TextCellRenderer());
		final TableColumn valueColumn = new TableColumn(1);
		valueColumn.setPreferredWidth(ItemListPanel.secondColumnWidth);
		valueColumn.setHeaderValue(ItemListPanel.valueHeader);
		final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(keyColumn);
		columnModel.addColumn(valueColumn);
		this.tableModel = new ItemTableModel(this);
		this.table = new SortableTable(this.tableModel, columnModel);
		this.table.setAutoResizeMode(4);
		this.table.setShowHorizontalLines(false);
		this.table.setShowVerticalLines(false);
		this.table.setAutoResizeMode(0);
		this.table.setColumnSelectionAllowed(false);
		// With grid lines hidden, the one-pixel vertical spacing leaves a gap between rows;
		// selection mode 0 is SINGLE_SELECTION, so each handler works on one getSelectedRow index.
		this.table.setIntercellSpacing(new Dimension(0, 1));
		this.table.setSelectionMode(0);
		this.table.getSelectionModel().addListSelectionListener(
				new SelectionHandler(this));
		this.table.addMouseListener(new DoubleClickListener(this));
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = 18;
		this.add(new JLabel(ItemListPanel.listLabelText), gbc);
		++gbc.gridy;
		// The list goes in row 1 under the label. It fills both ways, takes all extra space and
		// sits below the label by the theme's small separator height.
		gbc.insets.top = ItemListPanel.layoutMetrics.getSmallSeparatorSize().height;
		gbc.fill = 1;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		final JScrollPane listScroller = new JScrollPane(this.table);
		listScroller.getViewport().setPreferredSize(new Dimension(100, 100));
		listScroller.setOpaque(true);
		listScroller.getViewport().setOpaque(true);
		listScroller.getViewport().setBackground(SystemColor.window);
		this.add(listScroller, gbc);
		// The button bar shares row 1 in column 1, centred and without fill; it keeps the list's
		// top inset and adds a left inset of 10.
		++gbc.gridx;
		gbc.fill = 0;
		gbc.weightx = 0.0;
		gbc.anchor = 10;
		gbc.insets.left = 10;
		this.buttonBar = new NavigationBar(this);
		this.add(this.buttonBar, gbc);
		this.updateButtons();
		if (forceLayout) {
			final int current = Node.globalCounter;
			final int next = current + 1;
			Node.globalCounter = next;
		}
	}

	/**
	 * Vector.clone copies the list but not its elements, so callers can reorder the copy while
	 * still sharing the item objects with the table.
	 */
	public Vector getItems() {
		return (Vector) ItemTableModel.getItems(this.tableModel).clone();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean forceLayout = AbstractSettingsPanel.forceLayout;
		if (e.getSource() == this.buttonBar.getFirstButton()) {
			this.addItem();
			if (!forceLayout) {
				return;
			}
		}
		if (e.getSource() == this.buttonBar.getReloadButton()) {
			this.removeItem();
			if (!forceLayout) {
				return;
			}
		}
		if (e.getSource() == this.buttonBar.getLastButton()) {
			this.editItem();
			if (!forceLayout) {
				return;
			}
		}
		if (e.getSource() == this.buttonBar.getPreviousButton()) {
			this.moveUp();
			if (!forceLayout) {
				return;
			}
		}
		if (e.getSource() == this.buttonBar.getNextButton()) {
			this.moveDown();
		}
	}

	/**
	 * The dialog is created on first use and then reused for both adding and editing.
	 */
	private FilterDialog getEditor() {
		if (this.editor == null) {
			this.editor = new FilterDialog(this.context);
		}
		return this.editor;
	}

	private void addItem() {
		final FilterDialog dlg = this.getEditor();
		// The new item starts from the remembered flag and from the kind looked up by the
		// remembered key; a cancelled dialog returns before anything changes.
		final ComponentFactory item = new ComponentFactory();
		item.setFlag(this.enabled);
		item.setType(ViewletKind.forKey(this.lastPath));
		dlg.populate(item);
		if (!dlg.showModal()) {
			return;
		}
		final ComponentFactory value = dlg.getValue();
		// The accepted choices become the defaults for the next add and are saved right away.
		this.enabled = value.isFlag();
		this.lastPath = value.getType().getKey();
		this.savePreferences();
		this.tableModel.addItem(value);
		// The new item was appended, so it is the last row (for example index 4 after the list
		// grows from 4 to 5 rows); it is then selected and scrolled into view.
		final int row = this.tableModel.getRowCount() - 1;
		this.table.setRowSelectionInterval(row, row);
		final Rectangle targetRect = this.table.getCellRect(row, 0, false);
		if (targetRect != null) {
			this.table.scrollRectToVisible(targetRect);
		}
	}

	private ViewletKind toValue(final String s) {
		return null;
	}

	/**
	 * Keeps a selection near the removed row. With 3 rows, removing row 2 clamps the index to 1;
	 * removing the only row clamps it to -1, so nothing is selected. With no selection, nothing is
	 * removed or selected.
	 */
	private void removeItem() {
		int index = this.table.getSelectedRow();
		if (index != -1) {
			this.tableModel.removeItem(index);
		}
		if (index >= this.tableModel.getRowCount()) {
			index = this.tableModel.getRowCount() - 1;
		}
		if (index >= 0) {
			this.table.setRowSelectionInterval(index, index);
		}
	}

	private void editItem() {
		final int index = this.table.getSelectedRow();
		if (index == -1) {
			return;
		}
		// The dialog's values are copied onto the existing row object instead of replacing it, so
		// the table is invalidated and repainted to show them.
		final ComponentFactory item = this.tableModel.getItem(index);
		final FilterDialog dlg = this.getEditor();
		dlg.populate(item);
		if (dlg.showModal()) {
			final ComponentFactory value = dlg.getValue();
			item.setType(value.getType());
			item.setFlag(value.isFlag());
			item.setName(value.getName());
			this.table.invalidate();
			this.table.repaint();
		}
	}

	private void moveUp() {
		final int index = this.table.getSelectedRow();
		if (index == -1) {
			return;
		}
		this.tableModel.moveUp(index);
		// The selection follows the moved row: for example, row 3 moves to row 2, and row 2 is
		// then selected and scrolled into view.
		final int newIndex = index - 1;
		this.table.setRowSelectionInterval(newIndex, newIndex);
		final Rectangle targetRect = this.table.getCellRect(newIndex, 0, false);
		if (targetRect != null) {
			this.table.scrollRectToVisible(targetRect);
		}
	}

	private void moveDown() {
		final int index = this.table.getSelectedRow();
		if (index == -1) {
			return;
		}
		this.tableModel.moveDown(index);
		final int newIndex = index + 1;
		this.table.setRowSelectionInterval(newIndex, newIndex);
		final Rectangle targetRect = this.table.getCellRect(newIndex, 0, false);
		if (targetRect != null) {
			this.table.scrollRectToVisible(targetRect);
		}
	}

	/**
	 * Called by the constructor and by SelectionHandler on each selection change; it passes the
	 * selected row (-1 when there is none) and the row count to the button bar.
	 */
	public void updateButtons() {
		final int count = this.tableModel.getRowCount();
		final int index = this.table.getSelectedRow();
		this.buttonBar.updateButtons(index, count);
	}

	/**
	 * Used as an emptiness check: with no rows it shows the warning message and returns false.
	 */
	public boolean hasItems() {
		if (this.tableModel.getRowCount() == 0) {
			MessageDialogs.showWarning(ItemListPanel.emptyMessage);
			return false;
		}
		return true;
	}

	public void savePreferences() {
		final PreferenceStore prefs = PreferenceStore.getInstance();
		prefs.setBoolean(ItemListPanel.flagPrefKey, this.enabled);
		prefs.setString(ItemListPanel.pathPrefKey, this.lastPath);
	}

	static void openEditor(final ItemListPanel instance) {
		instance.editItem();
	}

	static String getTitleText() {
		return ItemListPanel.titleText;
	}

	static String getHintText() {
		return ItemListPanel.hintText;
	}

	// First step of decoding an obfuscated string constant.
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	// Second step of decoding an obfuscated string constant.
	private static String decode(final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 10;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
