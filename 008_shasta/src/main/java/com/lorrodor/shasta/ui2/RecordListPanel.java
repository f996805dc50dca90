/*
 * Edits an ordered list of ElementType children of a ContainerNode. loadFrom clones the node and
 * fills a one-column sortable table. A side ButtonBar adds, removes, edits and moves rows, and
 * saveTo writes the rows into a given node. Adding and editing go through an ItemSelectionDialog
 * that is created on first use, with its subclass chosen by the node's name. Selection and mouse
 * events go to ListSelectionHandler and TableMouseHandler, and updateButtons enables each button
 * from the row count and the selected row. Subclasses can replace the header, cell renderer and
 * editor factory.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.TextListDialog;
import com.lorrodor.shasta.ui.SelectorDialog;
import com.lorrodor.shasta.ui.EditorTypeDialog;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.ItemSelectionDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.ContainerNode;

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

public class RecordListPanel
	extends JPanel
	implements ActionListener
{
	/**
	 * Column header text, looked up in QResourceManager by a decoded key.
	 */
	private static final String headerTitle;

	private JComponent headerComponent;
	private SortableTable table;
	private ItemTableModel2 tableModel;
	private ButtonBar buttons;

	private ItemSelectionDialog editor;

	private ContainerNode model;

	// table interaction control
	private final static int NO_SELECTION = 0;

	private final static ThemeMetrics metrics;

	protected final static int PANEL_WIDTH = 420;

	/**
	 * Node names compared with model.getName() in createEditor, to pick the dialog subclass, and
	 * in updateButtons, to cap additions.
	 */
	private final static String[] typeNames = new String[3];
	static
	{
		String value = "";

		typeNames[0] = decode(toChars(value));
		value = "";

		typeNames[1] = decode(toChars(value));
		value = "";

		typeNames[2] = decode(toChars(value));
		value = "";

		headerTitle = QResourceManager.getInstance().getString(decode(toChars(value)));

		metrics = ThemeMetrics.getInstance();
	}

	public RecordListPanel(String header)
	{
		// The single column reads model column 0 and uses whatever renderer the overridable
		// createCellRenderer returns.
		TableColumn column = new TableColumn(0);
		column.setPreferredWidth(330);
		column.setHeaderValue(headerTitle);
		column.setCellRenderer(createCellRenderer());
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(column);

		tableModel = new ItemTableModel2();

		table = new SortableTable(tableModel, columnModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// This replaces the resize mode set above. With resizing off, the column keeps its
		// preferred width of 330, matching the 330-wide viewport below.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setRowHeight(30);
		// Single selection lets every action work from one getSelectedRow index.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionHandler(this));
		table.addMouseListener(new TableMouseHandler(this));

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setPreferredSize(new Dimension(330, 175));
		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);

		// layout
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// The header takes row 0 and stretches only horizontally. Row 1 holds the table, which
		// grows both ways, and then the button bar beside it, which keeps its own size.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		headerComponent = createHeader(header);
		add(headerComponent, gridBagConstraints);
		gridBagConstraints.gridy++;
		// The same constraints object is reused, so this top inset also applies to the button bar
		// in the next cell.
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;

		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.weightx = 1;
		add(scrollPane, gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets.left = 10;

		buttons = new ButtonBar(this);
		add(buttons, gridBagConstraints);

		// Called last because it reads both tableModel and the buttons, which must already exist.
		updateButtons();
	}

	protected JComponent createHeader(String header)
	{
		return ComponentFactory.createHtmlPane(header, PANEL_WIDTH);
	}

	protected TableCellRenderer createCellRenderer()
	{
		return new IconTextCellRenderer();
	}

	public void loadFrom(ContainerNode model)
	{
		// The clone becomes the panel's model: createEditor and updateButtons check its name, and
		// addItem attaches it to new items. If there are rows, the first one is selected.
		this.model = (ContainerNode) model.clone();
		tableModel.setRows(new Vector<ElementType>(this.model.getChildren()));
		if (tableModel.getRowCount() > 0)
		{
			table.setRowSelectionInterval(0, 0);
		}
	}

	public void saveTo(ContainerNode model)
	{
		// Replaces the target node's children with the rows in table-model order, including all
		// adds, removes, edits and moves made since loadFrom.
		model.setChildren(new LinkedList<ElementType>(tableModel.getRows()));
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Disabling switches off the whole button bar. Enabling instead recomputes each button
		// from the current selection, so buttons that don't fit the selection stay off.
		super.setEnabled(enabled);
		headerComponent.setEnabled(enabled);
		table.setEnabled(enabled);
		if (!enabled)
		{
			buttons.setEnabled(false);
			if (LoggerFactory.stopFlag == 0)
			{
				return;
			}
		}

		updateButtons();
	}

	// --------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent event)
	{
		int mode = LoggerFactory.stopFlag;

		// Add
		if (event.getSource() == buttons.getSecondButton())
		{
			addItem();
			if (mode == 0)
			{
				return;
			}
		}

		// Remove
		if (event.getSource() == buttons.getFourthButton())
		{
			removeItem();
			if (mode == 0)
			{
				return;
			}
		}

		// Edit
		if (event.getSource() == buttons.getThirdButton())
		{
			editItem();
			if (mode == 0)
			{
				return;
			}
		}

		// Move Up
		if (event.getSource() == buttons.getFirstButton())
		{
			moveItemUp();
			if (mode == 0)
			{
				return;
			}
		}

		// Move Down
		if (event.getSource() == buttons.getFifthButton())
		{
			moveItemDown();
		}
	}

	// --------------------------------------------------

	protected ContainerNode getModel()
	{
		return model;
	}

	protected SortableTable getTable()
	{
		return table;
	}

	/**
	 * The dialog is created once and reused, so its subclass is fixed by the model name at first
	 * use. The panel's window must be a JDialog, or the cast throws ClassCastException.
	 */
	private ItemSelectionDialog getEditor()
	{
		if (editor == null)
		{
			editor = createEditor((JDialog) SwingUtilities.getWindowAncestor(this));
		}

		return editor;
	}

	/**
	 * With a null model, or a name that matches none of the three typeNames, the plain
	 * ItemSelectionDialog is used.
	 */
	protected ItemSelectionDialog createEditor(Dialog owner)
	{
		ContainerNode model = getModel();
		if ((model != null) && model.getName().equals(typeNames[1]))
		{
			return new TextListDialog(owner);
		}
		else if ((model != null) && model.getName().equals(typeNames[0]))
		{
			return new SelectorDialog(owner);
		}
		else if ((model != null) && model.getName().equals(typeNames[2]))
		{
			return new EditorTypeDialog(owner);
		}
		else
		{
			return new ItemSelectionDialog(owner);
		}
	}

	private void addItem()
	{
		ItemSelectionDialog editor = getEditor();
		// Clearing the selection first makes the dialog start empty for a new item. A cancelled
		// dialog leaves the table unchanged.
		editor.selectItem(null);
		if (!editor.showModal())
		{
			return;
		}

		// Insert the selection at the end of the table.
		ElementType selection = editor.getSelectedItem();
		selection.setModel(model);
		tableModel.addRow(selection);

		// Scroll the selection into view
		int selectedRow = tableModel.getRowCount() - 1;
		table.setRowSelectionInterval(selectedRow, selectedRow);

		Rectangle cellRect = table.getCellRect(selectedRow, 0, false);
		if (cellRect != null)
		{
			table.scrollRectToVisible(cellRect);
		}
	}

	private void removeItem()
	{
		// With nothing selected, selectedRow stays -1, so nothing is removed and no row is
		// selected. Removing row 0 of 3 leaves 2 rows and selects the new row 0, the next item.
		// Removing row 2 of 3 clamps the selection to row 1. Removing the only row gives -1 and no
		// selection.
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1)
		{
			tableModel.removeRow(selectedRow);
		}

		// Select the next row after the item that was removed.
		if (selectedRow >= tableModel.getRowCount())
		{
			selectedRow = tableModel.getRowCount() - 1;
		}

		// notify list model listeners if we make a new selection
		if (selectedRow >= 0)
		{
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}

	private void editItem()
	{
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1)
		{
			return;
		}

		// The dialog starts from the current row. On OK, the result replaces that row by a remove
		// and an insert at the same index, so the row keeps its position.
		ElementType rowbean = tableModel.getRowAt(selectedRow);

		ItemSelectionDialog editor = getEditor();
		editor.selectItem(rowbean);
		if (editor.showModal())
		{
			ElementType selection = editor.getSelectedItem();
			tableModel.removeRow(selectedRow);
			tableModel.insertRow(selection, selectedRow);
			table.setRowSelectionInterval(selectedRow, selectedRow);

			Rectangle cellRect = table.getCellRect(selectedRow, 0, false);
			if (cellRect != null)
			{
				table.scrollRectToVisible(cellRect);
			}
		}
	}

	private void moveItemUp()
	{
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1)
		{
			return;
		}

		// Move Up is enabled by updateButtons only when selectedRow > 0. This matters because
		// selecting row -1 afterwards would throw IllegalArgumentException.
		tableModel.moveRowUp(selectedRow);
		selectedRow--;
		table.setRowSelectionInterval(selectedRow, selectedRow);

		Rectangle cellRect = table.getCellRect(selectedRow, 0, false);
		if (cellRect != null)
		{
			table.scrollRectToVisible(cellRect);
		}
	}

	private void moveItemDown()
	{
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1)
		{
			return;
		}

		// Move Down is enabled only below the last row, so selectedRow + 1 is always a valid
		// index. Unlike moving up, this does not scroll the row into view.
		tableModel.moveRowDown(selectedRow);
		selectedRow++;
		table.setRowSelectionInterval(selectedRow, selectedRow);
	}

	protected void updateButtons()
	{
		// For example, with 3 rows and row 0 selected, Add, Edit, Remove and Move Down are on and
		// Move Up is off. With row 2 selected, Move Down is off because 2 < 2 fails. With no rows,
		// only Add stays on.
		int rowCount = tableModel.getRowCount();
		int selectedRow = table.getSelectedRow();

		buttons.getSecondButton().setEnabled(true);
		buttons.getFirstButton().setEnabled(rowCount > 0 && selectedRow > 0);
		buttons.getThirdButton().setEnabled(rowCount > 0 && selectedRow != -1);
		buttons.getFourthButton().setEnabled(rowCount > 0 && selectedRow != -1);
		buttons.getFifthButton().setEnabled(rowCount > 0 && selectedRow > -1 && selectedRow < rowCount - 1);

		// For the node named typeNames[0], Add is allowed only while there are fewer rows than
		// Described constants. For example, if there were 5 constants, Add would turn off at 5
		// rows.
		if ((model != null) && model.getName().equals(typeNames[0]))
		{
			buttons.getSecondButton().setEnabled(rowCount < Described.values().length);
		}
	}

	/**
	 * Gives other classes in this package access to the private editItem, which edits the selected
	 * row.
	 */
	static void editSelected(RecordListPanel quickPanel)
	{
		quickPanel.editItem();
	}

	/**
	 * A value of exactly one character gets an extra XOR with 0x6f before decode; longer values
	 * pass through unchanged.
	 */
	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	/**
	 * Modifies the given array in place, XORing each char with a key picked by its position modulo
	 * 5, and then interns the result.
	 */
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 31;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 111;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
