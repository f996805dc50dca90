/*
 * Edits an ordered list of ElementType rows, taken from a ContainerNode, in a one-column sortable
 * table with a title above it and a ButtonPanel beside it. setDataSet clones the incoming node and
 * loads its children into the ItemTableModel4, and exportRows writes the model's current rows back
 * into a caller's container. The button actions add, delete and move rows in that model, and the
 * third button posts a DeferredUpdate to run later. The edit dialog is created once, on first use,
 * from the cloned node's name, so setDataSet should come before the first add or edit.
 * updateButtons recomputes which buttons are enabled from the row count and the selection.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.EditorTypeDialog;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.ItemSelectionDialog;
import com.lorrodor.shasta.ui.SelectorDialog;
import com.lorrodor.shasta.ui.TextListDialog;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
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

import org.apache.log4j.Logger;

/**
 * Configuration panel wrapper for Table component.
 * 
 */
public class UpdateTarget extends JPanel implements ActionListener {
	
	
	/**
	 * Named by a decoded constant when the class loads; it receives the debug traces of setDataSet
	 * and scheduleRefresh.
	 */
	private final static Logger log;
	
	/**
	 * Shared column title
	 */
	
	private static final String columnTitle;
	
	/**
	 * First row index
	 */
	
	private static final int firstRow = 0;
	
	/**
	 * Shared layout metrics
	 */
	
	private static final LookAndFeelMetrics layoutMetrics;
	
	/**
	 * Width handed to DialogFactory.createLinkTextWidth when the title component is built.
	 */
	protected static final int componentWidth = 420;
	
	/**
	 * Title component shown above the table
	 */
	
	private JComponent titleComponent;
	
	/**
	 * Table data display area
	 */
	
	private SortableTable table;
	
	/**
	 * Copy of the data received by the configuration panel
	 */
	
	private ContainerNode dataSet;
	
	/**
	 * Table model holding the rows
	 */
	
	private ItemTableModel4 rowModel;
	
	/**
	 * Collection of buttons
	 */
	
	private ButtonPanel buttons;
	
	/**
	 * Edit dialog
	 */
	
	private ItemSelectionDialog editDialog;


	/**
	 * Encoded string constants
	 */

    private static final String[] labels =
        {unscrambleToString(toScrambledChars("")),
    	 unscrambleToString(toScrambledChars("")),
    	 unscrambleToString(toScrambledChars("")),
    	 unscrambleToString(toScrambledChars("")),
    	 unscrambleToString(toScrambledChars("")),
    	 unscrambleToString(toScrambledChars(""))};
	
	/**
	 * Static initialization
	 */
	
	static {
		// Static initialisers run in textual order, so labels is already filled here; the logger,
		// column title and metrics are set once per class load.
		log = LoggerFactory.getLogger(unscrambleToString(toScrambledChars("")));
		// Title of the single column, read once from the shared QResourceManager.
		columnTitle = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
		layoutMetrics = LookAndFeelMetrics.getInstance();
	}
	
	/**
	 * First step of decoding an encoded string constant
	 */
	
	private static char[] toScrambledChars(String src)
	{
		// Only a one-character input is XORed with 'v' first; longer or empty input passes through
		// unchanged into the returned array.
		char[] temp = src.toCharArray();
		if (temp.length == 1)
			temp[0] ^= 'v';
		return temp;
	}
	
	/**
	 * XOR-decodes the characters with a repeating five character key
	 */
	
    private static String unscrambleToString(char[] src)
	{
    	char[] temp = src;
    	for(int i = 0, max = temp.length; i < max; i++)
    	{
    		char sequence = 'v';
    		// The key cycles by position: i % 5 of 0, 1, 2 and 3 picks 'z', 'p', '?' and '}', and
    		// 4 picks 'v'; for example, the character at index 7 uses '?'. The initial 'v' is
    		// always overwritten by the switch.
    		switch(i % 5)
    		{
    		case 0: sequence = 'z';
    			break;
    		case 1: sequence = 'p';
    			break;
    		case 2: sequence = '?';
    			break;
    		case 3: sequence = '}';
    			break;
    		default: sequence = 'v';
    			break;
    		}
    		// The array passed in is changed in place; XOR with the same key character gives back
    		// the input, so applying this step twice restores it.
    		temp[i] = (char)(temp[i] ^ sequence);
    	}
		// Interned, so equal decoded constants share one String instance.
		return new String(temp).intern();
	} 

	/**
	 * Minimal constructor
	 * 
	 * @param title
	 */

	public UpdateTarget(String title) {
		super();
		// The only column reads model column firstRow (0) and draws through createCellRenderer,
		// which a subclass may override.
		TableColumn column = new TableColumn(firstRow);
		column.setPreferredWidth(330);
		column.setHeaderValue(columnTitle);
		column.setCellRenderer(createCellRenderer());
		DefaultTableColumnModel visualModel = new DefaultTableColumnModel();
		visualModel.addColumn(column);
		rowModel = new ItemTableModel4();
		table = new SortableTable(rowModel, visualModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setRowHeight(30);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection changes and mouse events go to helper handlers that are given this panel.
		table.getSelectionModel().addListSelectionListener(new SelectionHandler5(this));
		table.addMouseListener(new MouseHandler(this));
		JScrollPane wrapper = DialogFactory.createTableScrollPane(table);
		// The viewport's 330 width matches the column's preferred width; 175 sets the visible
		// height.
		wrapper.getViewport().setPreferredSize(new Dimension(330, 175));
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// =====================================================
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The title sits at cell (0,0) and stretches horizontally only.
		titleComponent = createTitleComponent(title);
		add(titleComponent, gbc);
		// =====================================================
		++gbc.gridy;
		// gbc.insets is one shared object, so this top gap also applies to the button panel added
		// next.
		gbc.insets.top = layoutMetrics.getSmallGapSize().height;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		add(wrapper, gbc);
		// =====================================================
		++gbc.gridx;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		// The buttons go in column 1 on the table's row, with a 10 left gap, centred and not
		// stretched.
		gbc.insets.left = 10;
		buttons = new ButtonPanel(this);
		add(buttons, gbc);
		// Runs last because it reads rowModel, table and buttons. With no rows and no data set
		// yet, only the second button ends up enabled.
		updateButtons();
	}
	
	/**
	 * Create title component displayed on first row
	 * 
	 * @return component instance
	 */
	
	protected JComponent createTitleComponent(final String title) {
		// Called from the constructor, before any subclass constructor body runs.
		return DialogFactory.createLinkTextWidth(title, componentWidth);
	}
	
	/**
	 * Create cell renderer for first column only
	 * 
	 * @return renderer instance
	 */

	protected TableCellRenderer createCellRenderer() {
		// A new renderer for each call; the constructor installs it on column 0 only.
		return new CellRenderer();
	}

	/**
	 * Set data set
	 * 
	 * @param data -- data set
	 */
	
	public void setDataSet(ContainerNode data) {
		// A null data fails with a NullPointerException at debugDump. Both the incoming node and
		// its clone are dumped to the debug log.
		log.debug(labels[4]);
		data.debugDump();
		// The panel keeps the clone, not the caller's node; the rows, the edit dialog's type and
		// new elements' model all come from it.
		this.dataSet = (ContainerNode) data.clone();
		log.debug(labels[5]);
		this.dataSet.debugDump();
		rowModel.setItems(new Vector<ElementType>(dataSet.getChildren()));
		// Selects row 0 when any rows arrived; an empty node leaves no selection.
		if (rowModel.getRowCount() > 0)
			table.setRowSelectionInterval(firstRow, firstRow);
	}
	
	/**
	 * Export modified data
	 * 
	 * @param container -- data set receiving the rows
	 */

	public void exportRows(ContainerNode container) {
		// Replaces the container's children wholesale with a new LinkedList holding the model's
		// rows in table order.
		container.setChildren(new LinkedList<ElementType>(rowModel.getItems()));
	}
	
	/**
	 * Enables or disables the child components also
	 */

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleComponent.setEnabled(enabled);
		table.setEnabled(enabled);
		// Disabling turns every button off; re-enabling recomputes each button's state instead of
		// enabling all of them.
		if (!enabled) {
			buttons.setEnabled(false);
		} else {
			updateButtons();
		}
	}
	
	/**
	 * Dispatches button actions
	 * 
	 * @param e -- action event
	 */

	@Override
	public void actionPerformed(ActionEvent e) {
		// ==================================
		if (e.getSource() == buttons.getSecondButton()) {
			// Buttons map as follows: second adds, fourth deletes, third posts a deferred update,
			// first moves up and fifth moves down. Each check is independent, so the order of the
			// ifs does not matter for distinct buttons.
			addRow();
		}
		// ==================================
		if (e.getSource() == buttons.getFourthButton()) {
			deleteRow();
		}
		// ==================================
		if (e.getSource() == buttons.getThirdButton()) {
			scheduleRefresh();
		}
		// ==================================
		if (e.getSource() == buttons.getFirstButton()) {
			moveRowUp();
		}
		// ==================================
		if (e.getSource() == buttons.getFifthButton()) {
			moveRowDown();
		}
	}
	
	/**
	 * Protected data set accessor
	 * 
	 * @return copy of the data set received by configuration panel
	 */

	protected ContainerNode getDataSet() {
		return dataSet;
	}
	
	/**
	 * Protected table accessor
	 * 
	 * @return table instance
	 */

	protected SortableTable getTable() {
		return table;
	}
	
	/**
	 * Get or create shared edit dialog
	 * 
	 * @return edit dialog
	 */
	
	private ItemSelectionDialog getEditDialog() {
		if (editDialog == null) {
			// Cached after the first call, so the type picked by createEditDialog stays fixed even
			// if a later setDataSet brings a node with another name. The window ancestor must be a
			// JDialog or absent (null parent); any other window makes this cast throw
			// ClassCastException.
			JDialog dlg = (JDialog) SwingUtilities.getWindowAncestor(UpdateTarget.this);
			editDialog = createEditDialog(dlg);
		}
		return editDialog;
	}
	
	/**
	 * Create target specific edit dialog
	 * 
	 * @param parent -- parent dialog
	 * @return -- edit dialog instance
	 */
	
	protected ItemSelectionDialog createEditDialog(Dialog parent) {
		ContainerNode dataSet = getDataSet();
		// The dialog class follows the cloned node's name, matched against decoded constants; a
		// null data set or an unmatched name yields a plain ItemSelectionDialog.
		if (dataSet != null && dataSet.getName().equals(labels[2])) {
			return new TextListDialog(parent);
		}
		if (dataSet != null && dataSet.getName().equals(labels[1])) {
			return new SelectorDialog(parent);
		}
		if (dataSet != null && dataSet.getName().equals(labels[3])) {
			return new EditorTypeDialog(parent);
		}
		return new ItemSelectionDialog(parent);
	}

	/**
	 * Add row after editing new value
	 */
	
	private void addRow() {
		ItemSelectionDialog dialog = getEditDialog();
		// Null clears any earlier choice, so the dialog opens for a new item.
		dialog.selectItem(null);
		if (dialog.showModal()) {
			ElementType elem = dialog.getSelectedItem();
			// The element is tied to the cloned node before it is appended; a cancelled dialog
			// adds nothing.
			elem.setModel(dataSet);
			rowModel.addItem(elem);
			// The new row is last: with 4 rows it is index 3, which is selected and then scrolled
			// into view.
			int index = rowModel.getRowCount() - 1;
			table.setRowSelectionInterval(index, index);
			Rectangle r = table.getCellRect(index, 0, false);
			if (r != null) {
				table.scrollRectToVisible(r);
			}
		}
	}
	
	/**
	 * Delete selected row
	 */
	
	private void deleteRow() {
		int index = table.getSelectedRow();
		// With no selection (-1), nothing is removed, and the checks below keep whatever state the
		// table has.
		if (index != -1) {
			rowModel.removeItem(index);
		}
		// The index is clamped after removal. Deleting index 2 of 3 rows leaves 2 rows, so the
		// index becomes 1 and that row is selected; deleting the only row gives -1 and selects
		// nothing.
		if (index >= rowModel.getRowCount()) {
			index = rowModel.getRowCount() - 1;
		}
		if (index >= 0) {
			table.setRowSelectionInterval(index, index);
		}
	}
	
	/**
	 * Defers the button action to the event dispatch thread
	 */
	
	private void scheduleRefresh() {
		log.debug(labels[0]);
		// Posted to run later on the event dispatch thread, after the current button event has
		// finished.
		SwingUtilities.invokeLater(new DeferredUpdate(this));
	}
	
	/**
	 * Selected row edit dialog
	 */
	
	private void editRow() {
		int index = table.getSelectedRow();
		if (index == -1) {
			return;
		}
		ElementType elem = rowModel.getItem(index);
		ItemSelectionDialog dialog = getEditDialog();
		dialog.selectItem(elem);
		if (dialog.showModal()) {
			ElementType newElem = dialog.getSelectedItem();
			// Remove followed by insert at the same index keeps the edited row in place; a
			// cancelled dialog leaves the row as it was.
			rowModel.removeItem(index);
			rowModel.insertItem(newElem, index);
			table.setRowSelectionInterval(index, index);
			Rectangle r = table.getCellRect(index, 0, false);
			if (r != null) {
				table.scrollRectToVisible(r);
			}
		}
	}

	/**
	 * Selected row -- move up
	 */
	
	private void moveRowUp() {
		int index = table.getSelectedRow();
		if (index == -1) {
			return;
		}
		// updateButtons enables the first button only when a row below the top is selected, so the
		// decremented index still names a row. The selection follows the moved row.
		rowModel.moveItemUp(index);
		--index;
		table.setRowSelectionInterval(index, index);
		Rectangle r = table.getCellRect(index, 0, false);
		if (r != null) {
			table.scrollRectToVisible(r);
		}
	}

	/**
	 * Selected row -- move down
	 */
	
	private void moveRowDown() {
		int index = table.getSelectedRow();
		if (index == -1) {
			return;
		}
		// updateButtons enables the fifth button only when the selected row is not the last one,
		// so index + 1 is still a row.
		rowModel.moveItemDown(index);
		++index;
		table.setRowSelectionInterval(index, index);
	}

	/**
	 * Update buttons when selection changes
	 */
	
	protected void updateButtons() {
		int rowCount = rowModel.getRowCount();
		int currentRow = table.getSelectedRow();
		buttons.getSecondButton().setEnabled(true);
		// Example with 3 rows and row 2 selected: the first, third and fourth buttons are on, and
		// the fifth is off because 2 is not below 2. With no selection (-1), only the second
		// button stays on.
		buttons.getFirstButton().setEnabled(rowCount > 0 && currentRow > 0);
		buttons.getThirdButton().setEnabled(rowCount > 0 && currentRow != -1);
		buttons.getFourthButton().setEnabled(rowCount > 0 && currentRow != -1);
		buttons.getFifthButton().setEnabled(rowCount > 0 && currentRow > -1 && currentRow < rowCount - 1);
		// For a node whose name matches labels[1], adding is capped so the row count stays below
		// the number of Described constants.
		if (dataSet != null && dataSet.getName().equals(labels[1])) {
			buttons.getSecondButton().setEnabled(rowCount < Described.values().length);
		}
	}
	
	/**
	 * Package-level static entry point that gives other classes in this package a way to reach the
	 * private scheduleRefresh.
	 */
	static void runRefresh(UpdateTarget root) {
		root.scheduleRefresh();
	}
	
	/**
	 * Calls the private editRow, which returns at once when no row is selected.
	 */
	static void runEdit(UpdateTarget root) {
		root.editRow();
	}
}
