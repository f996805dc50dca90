/*
 * Collapsible panel that lists one Page's children as table rows, each with a name, a visibility
 * check and a lock check. setItem loads the children into ItemTableModel in reverse order, leaving
 * out those SelectionRules excludes. It then selects the rows whose nodes SelectionManager counts
 * as selected. setExpanded shows or hides the table and swaps the title icon. Package helpers
 * reach the table, the model and the updating flag through the static accessors at the end.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class SelectionPanel extends JPanel
{
	/**
	 * Row height in pixels, shared by the table, the empty label, ItemScrollPane's minimum height
	 * and ItemTable's four-row viewport.
	 */
	public static final int ROW_HEIGHT = 17;
	
	/**
	 * Icons and tooltip strings are fetched from QResourceManager once, when the class loads,
	 * using keys produced by decodeString(encodeString(...)).
	 */
	private static final Icon expandedIcon = QResourceManager.getInstance().getImage(decodeString(encodeString("")));
	private static final Icon collapsedIcon = QResourceManager.getInstance().getImage(decodeString(encodeString("")));
	private static final Icon uncheckedIcon = QResourceManager.getInstance().getImage(decodeString(encodeString("")));
	private static final Icon checkedIcon = QResourceManager.getInstance().getImage(decodeString(encodeString("")));
	private static final Icon lockedUncheckedIcon = QResourceManager.getInstance().getImage(decodeString(encodeString("")));
	private static final Icon lockedCheckedIcon = QResourceManager.getInstance().getImage(decodeString(encodeString("")));
	private static final String checkedTooltip = QResourceManager.getInstance().getString(decodeString(encodeString("")));
	private static final String uncheckedTooltip = QResourceManager.getInstance().getString(decodeString(encodeString("")));
	private static final String lockedCheckedTooltip = QResourceManager.getInstance().getString(decodeString(encodeString("")));
	private static final String lockedUncheckedTooltip = QResourceManager.getInstance().getString(decodeString(encodeString("")));
	private static final String noItemsText = QResourceManager.getInstance().getString(decodeString(encodeString("")));
	private static final String selectAllText = QResourceManager.getInstance().getString(decodeString(encodeString("")));
	private static final int HEADER_HEIGHT = 22;
	/**
	 * Model column indices; they must match ItemTableModel's columns and the column 2 that
	 * ItemTable tests in getCellRenderer.
	 */
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_CHECK = 1;
	private static final int COLUMN_LOCK = 2;
	private static final Color selectionHighlight;
	static {
		// Keeps the hue of the system text highlight at alpha 127 of 255, about half transparent;
		// it is handed out through getSelectionHighlight.
		Color c = SystemColor.textHighlight;
		selectionHighlight = new Color(c.getRed(), c.getGreen(), c.getBlue(), 127);
	}
	
	private FixedHeightLabel titleLabel;
	private JTable table;
	private ItemTableModel tableModel;
	private JScrollPane scrollPane;
	private FixedHeightLabel emptyLabel;
	private boolean expanded;
	/**
	 * True only while setItem loads rows and syncs the selection, so selection changes made by
	 * that code can be told apart through isUpdating.
	 */
	private transient boolean updating = false;
	
	public SelectionPanel()
	{
		// The table is built before ItemScrollPane because the pane's minimum size reads the row
		// count through getTable; the three children go into the BorderLayout regions named in
		// generated.
		setLayout(new BorderLayout());
		JPanel titlePanel = buildHeader();
		add(titlePanel, generated[2]);
		
		table = buildTable();
		table.addMouseListener(new TableMouseHandler(this));
		scrollPane = new ItemScrollPane(this, table);
		// With no horizontal scrolling, the table tracks the viewport width, and the name column
		// takes up the slack beside the two fixed 22-pixel columns.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Hidden until setExpanded(true); the empty label is likewise hidden until
		// setEmptyVisible(true).
		scrollPane.setVisible(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));
		add(scrollPane, generated[0]);
		
		emptyLabel = new FixedHeightLabel(ROW_HEIGHT);
		add(emptyLabel, generated[1]);
		emptyLabel.setVisible(false);
	}
	
	public JScrollBar getScrollBar()
	{
		return scrollPane.getVerticalScrollBar();
	}
	
	private JPanel buildHeader()
	{
		// Two stacked rows in one GridBag column, a blank HEADER_HEIGHT spacer and the title
		// label, both stretched across the full width with a 1-pixel gap below.
		JPanel titlePanel = new JPanel(new GridBagLayout());
		titlePanel.setBackground(SystemColor.controlShadow);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.insets = new Insets(0, 0, 1, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		titlePanel.add(new FixedHeightLabel(HEADER_HEIGHT), c);
		
		c.gridy++;
		titleLabel = new IconTooltipLabel(this, 18);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		titleLabel.setIcon(collapsedIcon);
		titleLabel.setIconTextGap(6);
		titleLabel.setMinWidth(19);
		HoverHandler titleLabelListener = new HoverHandler(this);
		titleLabel.addMouseListener(titleLabelListener);
		titlePanel.add(titleLabel, c);
		return titlePanel;
	}
	
	private JTable buildTable()
	{
		SlideCellRenderer defaultRenderer = new SlideCellRenderer(this);
		EmptyCellRenderer emptyRenderer = new EmptyCellRenderer(this);
		
		CheckBoxRenderer checkRenderer = new CheckBoxRenderer(checkedIcon, uncheckedIcon, uncheckedTooltip, checkedTooltip);
		CheckBoxCellEditor checkEditor = new CheckBoxCellEditor(checkedIcon, uncheckedIcon);
		
		CheckBoxRenderer lockRenderer = new CheckBoxRenderer(lockedCheckedIcon, lockedUncheckedIcon, lockedUncheckedTooltip, lockedCheckedTooltip);
		CheckBoxCellEditor lockEditor = new CheckBoxCellEditor(lockedCheckedIcon, lockedUncheckedIcon);
		
		TableColumn nameColumn = new TableColumn(COLUMN_NAME);
		nameColumn.setCellRenderer(defaultRenderer);
		
		TableColumn checkColumn = new TableColumn(COLUMN_CHECK);
		checkColumn.setCellRenderer(checkRenderer);
		checkColumn.setCellEditor(checkEditor);
		checkColumn.setPreferredWidth(22);
		// Minimum, preferred and maximum widths are all 22, so only the name column grows or
		// shrinks with the panel.
		checkColumn.setMaxWidth(22);
		checkColumn.setMinWidth(22);
		
		TableColumn lockColumn = new TableColumn(COLUMN_LOCK);
		lockColumn.setCellRenderer(lockRenderer);
		lockColumn.setCellEditor(lockEditor);
		lockColumn.setPreferredWidth(22);
		lockColumn.setMaxWidth(22);
		lockColumn.setMinWidth(22);
		
		DefaultTableColumnModel model = new DefaultTableColumnModel();
		model.addColumn(nameColumn);
		model.addColumn(checkColumn);
		model.addColumn(lockColumn);
		
		// Assigned before the ItemTable is built, because ItemTable and ItemScrollPane fetch the
		// model through getTableModel.
		tableModel = new ItemTableModel(null);
		
		JTable table = new ItemTable(this, tableModel, model, emptyRenderer);
		table.setRowHeight(ROW_HEIGHT);
		table.setColumnSelectionAllowed(false);
		table.setGridColor(SystemColor.controlShadow);
		table.setTableHeader(null);
		table.getSelectionModel().addListSelectionListener(new SpecSource(this));
		return table;
	}
	
	
	/**
	 * Example: children [A, B, C] become rows [C, B, A], and if B is an OverlayTool the rows are
	 * [C, A]. Exclusions are gathered first and removed afterwards, because removing while
	 * iterating would throw ConcurrentModificationException.
	 */
	public void setItem(Page item)
	{
		titleLabel.setText(item.getName());
		
		List<Node> items = new ArrayList<Node>(item.getChildren());
		Collections.reverse(items);
		
		List<Node> removed = new ArrayList<Node>();
		for (Node next : items)
		{
			boolean preselect = SelectionRules.shouldPreselect(next);
			if (preselect)
				removed.add(next);
		}
		items.removeAll(removed);
		updating = true;
		tableModel.setItems(items);
		syncSelection();
		updating = false;
	}
	
	/**
	 * Only adds rows to the selection and never removes any; then scrolls the lowest selected
	 * index, which is what getSelectedRow returns, into view.
	 */
	private void syncSelection()
	{
		ListSelectionModel model = table.getSelectionModel();
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			Node item = tableModel.getItem(i);
			boolean selected = isChecked(item);
			if (selected)
			{
				model.addSelectionInterval(i, i);
			}
		}
		int lastIndex = table.getSelectedRow();
		if (lastIndex >= 0)
		{
			Rectangle cellRect = table.getCellRect(lastIndex, 0, false);
			table.scrollRectToVisible(cellRect);
		}
	}
	
	/**
	 * Selectable nodes and DocumentNodes are checked when SelectionManager lists them. Other nodes
	 * with children, except PageLayouts, are checked only when every child is listed: for children
	 * X and Y, a selection of [X] gives false and [X, Y, Z] gives true. A PageLayout is checked
	 * when its parent is the current selection.
	 */
	private boolean isChecked(Node item)
	{
		List<Node> selItems = SelectionManager.getInstance().getItems();
		boolean selected = false;
		if (item.isSelectable() || item instanceof DocumentNode)
		{
			return selItems.contains(item);
		}
		if (item.getChildCount() > 0 && !(item instanceof PageLayout))
		{
			return selItems.containsAll(item.getChildren());
		}
		if (item instanceof PageLayout && item.getParent() == SelectionManager.getInstance().getSelection())
		{
			selected = true;
		}
		return selected;
	}
	
	/**
	 * Shows or hides the scroll pane and swaps the title icon to match; validate then lays the
	 * panel out at once.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		if (this.expanded)
		{
			scrollPane.setVisible(true);
		}
		else
		{
			scrollPane.setVisible(false);
		}
		
		if (this.expanded)
		{
			titleLabel.setIcon(expandedIcon);
		}
		else
		{
			titleLabel.setIcon(collapsedIcon);
		}
		validate();
		repaint();
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public void setEmptyVisible(boolean b)
	{
		// Acts only on an actual change; invalidate defers the layout to the next validation pass
		// instead of doing it now.
		if (emptyLabel.isVisible() != b)
		{
			emptyLabel.setVisible(b);
			invalidate();
			repaint();
		}
	}
	
	/**
	 * BorderLayout constraints used by the constructor: index 2 for the header, 0 for the scroll
	 * pane and 1 for the empty label. Static initializers run before any instance exists, so this
	 * works even though it is declared after the constructor.
	 */
	private static final String[] generated = new String[3];
	static
	{
		int i = 0;
		generated[i++] = decodeString(encodeString(""));
		generated[i++] = decodeString(encodeString(""));
		generated[i++] = decodeString(encodeString(""));
	}
	
	// XORs every char with a repeating five-value key.
	private static String decodeString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; i++)
		{
			// Changes the array in place; encodeString passes a fresh copy from toCharArray, so no
			// source string is altered.
			chars[i] ^= (char)new int[] {5, 99, 99, 113, 114}[i % 5];
		}
		return new String(chars).intern();
	}

	// Strings shorter than two chars get an extra XOR on their first char.
	private static char[] encodeString(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x72;
		return chars;
	}

	/**
	 * Static accessors that take the panel let helpers such as ItemTable and ItemScrollPane read
	 * its private state.
	 */
	static JTable getTable(SelectionPanel self)
	{
		return self.table;
	}
	
	static ItemTableModel getTableModel(SelectionPanel self)
	{
		return self.tableModel;
	}

	static String getNoItemsText()
	{
		return noItemsText;
	}
	
	static Color getSelectionHighlight()
	{
		return selectionHighlight;
	}

	static boolean isUpdating(SelectionPanel self)
	{
		return self.updating;
	}

	static String getSelectAllText()
	{
		return selectAllText;
	}
}
