/*
 * Table view over an ItemListPanel's data model. It reports row selection to the Session, stores
 * column widths in Settings, opens the owner's context menu on popup clicks, runs the default
 * action on double-click and starts a file drag for a plain file. createTable must run before the
 * mouse, selection and drag listeners are attached, because each of them uses the table field. The
 * owner panel is the shared state, and its suppressSelection flag controls whether selection
 * changes are reported.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.tables.action.DefaultAction;
import com.lorrodor.shasta.tables.item.FileSystemNode;
import com.lorrodor.shasta.tables.item.LibraryNode;
import com.lorrodor.shasta.ui.FileTransferable;
import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.shasta.sorttable.HighlightCellRenderer;
import com.lorrodor.shasta.sorttable.SortHeaderRenderer;
import com.lorrodor.shasta.sorttable.SortableTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

class FileTablePanel extends JPanel implements ListSelectionListener,
		SettingsListener, MouseListener, DragSourceListener, DragGestureListener {

	private SortableTable table;

	private TableColumnModel columnModel;

	final ItemListPanel owner;

	public FileTablePanel(ItemListPanel owner, TableColumnModel columnModel) {
		this.owner = owner;
		this.columnModel = columnModel;

		setLayout(new BorderLayout());

		// This registers for settings changes before the table exists. onChanged checks table for
		// null, so an event that arrives in this window is ignored.
		Settings.getInstance().addListener(this);
		createTable();
		table.addMouseListener(this);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);
		table.getSelectionModel().addListSelectionListener(this);
		add(scrollPane, strings[0]);

		// Copy or move drag gestures on the table are routed to dragGestureRecognized.
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(table,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	/**
	 * Both column models are walked with the same index i, so the header's column model has to
	 * line up with columnModel column for column.
	 */
	protected void createTable() {
		table = new SortableTable(ItemListPanel.getDataModel(owner), columnModel);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));

		final Settings settings = Settings.getInstance();
		TableColumnModel headerModel = table.getTableHeader().getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			ItemColumn column = (ItemColumn) columnModel.getColumn(i);
			// The cast requires each column's renderer to be a HighlightCellRenderer or null. Only
			// columns that have a renderer get a sort header aligned like their cells.
			HighlightCellRenderer cellRenderer = (HighlightCellRenderer) column.getCellRenderer();
			if (cellRenderer != null) {
				SortHeaderRenderer sortHeaderRenderer = new SortHeaderRenderer(cellRenderer.getHorizontalAlignment());
				headerModel.getColumn(i).setHeaderRenderer(sortHeaderRenderer);
			}
			// The width is the value stored under the column key, or the column's default when
			// none is stored; onChanged writes back to these same keys.
			headerModel.getColumn(i).setPreferredWidth(settings.getIntOr(column.getKey(), column.getDefaultWidth()));
		}

		// row height is taken from a label holding sample text
		ItemLabel measureLabel = new ItemLabel(owner);
		measureLabel.setText(strings[1]);
		table.setRowHeight(measureLabel.getPreferredSize().height);
		// The label is used only for measuring and is never added to the panel.
		measureLabel.setText("");
	}

	/**
	 * Setting the flag around the clear makes valueChanged ignore the events this produces, so
	 * clearing here does not publish an empty selection to the Session.
	 */
	protected void clearSelection() {
		owner.suppressSelection = true;
		table.clearSelection();
		owner.suppressSelection = false;
	}

	/**
	 * Repaints only for type 5 events whose data is a non-null list. The cast fails if the data is
	 * of another type.
	 */
	public void onRepaintEvent(ChangeEvent2 command) {
		if (command.getType() == 5 && ((LinkedList<?>) command.getData()) != null) {
			table.repaint();
		}
	}

	/**
	 * Ignores events while the selection is still being adjusted and events caused by
	 * clearSelection. It then uses each selected row index directly as an index into the data
	 * vector and passes the list, with owner as the source, to the Session.
	 */
	public void valueChanged(ListSelectionEvent event) {
		boolean verifyBreak = (LoggerFactory.stopFlag != 0);

		if (event.getValueIsAdjusting() || owner.suppressSelection) {
			return;
		}

		int[] indices = table.getSelectedRows();
		if (indices == null) {
			return;
		}
		LinkedList<Object> items = new LinkedList<Object>();
		for (int i = 0; i < indices.length; i++) {
			items.add(ItemListPanel.getDataModel(owner).getDataVector().get(indices[i]));

			if (verifyBreak) {
				return;
			}
		}

		Session.getInstance().setSelection(items, owner);
	}

	/**
	 * Handles only kind 0 settings events. It writes each header column's current preferred width
	 * under its key, which are the keys createTable reads.
	 */
	public void onChanged(SettingsEvent event) {
		boolean verifyBreak = (LoggerFactory.stopFlag != 0);

		if (event.getKind() != 0 || table == null) {
			return;
		}

		TableColumnModel headerModel = table.getTableHeader().getColumnModel();
		Settings settings = Settings.getInstance();

		for (int i = 0; i < headerModel.getColumnCount(); i++) {
			ItemColumn column = (ItemColumn) headerModel.getColumn(i);
			settings.setInt(column.getKey(), column.getPreferredWidth());

			if (verifyBreak) {
				break;
			}
		}
	}

	public void mouseClicked(MouseEvent event) {

		// Any click count above 1, such as a double or triple click, runs DefaultAction.
		if (event.getClickCount() > 1) {
			DefaultAction.INSTANCE.perform();
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Popup triggers are checked on both press and release because platforms differ in which of
	 * the two events reports isPopupTrigger.
	 */
	public void mousePressed(MouseEvent event) {

		if (event.isPopupTrigger()) {
			showPopup(event);
		}
	}

	public void mouseReleased(MouseEvent event) {

		if (event.isPopupTrigger()) {
			showPopup(event);
		}
	}

	private boolean isRowSelected(int row) {
		return table.getSelectionModel().isSelectedIndex(row);
	}

	/**
	 * Right-clicking an unselected row makes it the only selection, so the menu acts on that row.
	 * Clicking inside an existing selection keeps a multi-row selection intact.
	 */
	private void showPopup(MouseEvent event) {

		int row = table.rowAtPoint(event.getPoint());
		if (!isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		owner.showMenu(table, event.getPoint());
	}

	// dnd

	protected DragSource dragSource;

	public void dragDropEnd(DragSourceDropEvent dSDE) {
	}

	public void dragEnter(DragSourceDragEvent dSDE) {
	}

	public void dragExit(DragSourceEvent dSE) {
	}

	public void dragOver(DragSourceDragEvent dSDE) {

	}

	public void dropActionChanged(DragSourceDragEvent dSDE) {
	}

	/**
	 * Only the first selected row is dragged, and only when it is a FileSystemNode whose file is
	 * not a directory. The file's absolute path goes into a FileTransferable, and the null cursor
	 * lets the drag use its default cursor.
	 */
	public void dragGestureRecognized(DragGestureEvent event) {

		int row = table.getSelectedRow();

		if (row == -1) {
			return;
		}

		LibraryNode node = (LibraryNode) ItemListPanel.getDataModel(owner).getDataVector().get(row);
		if (node == null || !(node instanceof FileSystemNode)) {
			return;
		}

		File file = ((FileSystemNode) node).getFile();

		if (file.isDirectory()) {
			return;
		}

		event.startDrag(null, new FileTransferable(file.getAbsolutePath()), this);
	}

	/**
	 * Entry 0 is the scroll pane's layout constraint, and entry 1 is the sample text measured for
	 * the row height.
	 */
	private static String[] strings = { new String("".toCharArray()).intern(),
			new String("".toCharArray()).intern() 
	};
}
