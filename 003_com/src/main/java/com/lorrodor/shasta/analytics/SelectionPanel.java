/*
 * Shows the direct children of a diagram page as rows of a three-column table (the node, its
 * selected flag and its locked flag) under a clickable header carrying the page title and
 * description. setItem refills the ItemTableModel and then selects the rows whose nodes match the
 * values held by StateBroadcaster, with the updating flag raised for the whole refill. The table
 * starts hidden inside a scroll pane, and setExpanded shows or hides it and swaps the header icon.
 * Other classes in the package reach the table, model, tooltips, highlight color and updating flag
 * through the package-level static accessors. Icons, tooltips and layout constraints are loaded
 * once, in the static initializer.
 */
package com.lorrodor.shasta.analytics;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.ImageShape;
import com.lorrodor.shasta.diagram.LayoutGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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
	 * Shared pixel unit: table row height, placeholder height, and the per-row step in
	 * TableScrollPane's minimum height.
	 */
	public static final int HEADER_HEIGHT = 17;

	private static final Icon expandedIcon;
	private static final Icon collapsedIcon;
	private static final Icon unselectedIcon;
	private static final Icon selectedIcon;
	private static final Icon inactiveIcon;
	private static final Icon activeIcon;
	private static final String unselectedTooltip;
	private static final String selectedTooltip;
	private static final String inactiveTooltip;
	private static final String activeTooltip;
	private static final String lockedTooltip;
	private static final String favoriteTooltip;
	/**
	 * 17 + 5 = 22 px, used both as the fixed width of the two icon columns and as the height of
	 * the spacer above the header label.
	 */
	private static final int DEFAULT_ROW_HEIGHT = HEADER_HEIGHT + 5;
	private static final int STATE_NONE = 0;
	private static final int STATE_PARTIAL = 1;
	private static final int STATE_ALL = 2;
	/**
	 * The system text-highlight color at alpha 127 of 255, so roughly half transparent; handed out
	 * through getHighlightColor.
	 */
	private static final Color highlightColor;

	private ReportPanel headerLabel;
	private JTable table;
	private ItemTableModel model;
	private JScrollPane scrollPane;
	private ReportPanel placeholderPanel;
	private boolean expanded;
	/**
	 * True only while setItem refills the model and re-syncs the selection; other code reads it
	 * through isUpdating.
	 */
	private transient boolean updating = false;
	/**
	 * Three BorderLayout constraint values, used by the constructor when adding the scroll pane,
	 * header and placeholder.
	 */
	private static final String[] strings;
	/**
	 * Runs before any instance exists, so strings and every icon and tooltip are ready when the
	 * constructor runs; each resource key comes from unmask(toMaskedChars(...)) and is looked up
	 * through QResourceManager.
	 */
	static
	{
		// Decode the layout constraints and load all resources up front
		String[] s = new String[3];
		s[0] = unmask(toMaskedChars(""));
		s[1] = unmask(toMaskedChars(""));
		s[2] = unmask(toMaskedChars(""));
		strings = s;

		QResourceManager res = QResourceManager.getInstance();

		expandedIcon = res.getImage(unmask(toMaskedChars("")));
		collapsedIcon = res.getImage(unmask(toMaskedChars("")));

		unselectedIcon = res.getImage(unmask(toMaskedChars("")));
		selectedIcon = res.getImage(unmask(toMaskedChars("")));
		inactiveIcon = res.getImage(unmask(toMaskedChars("")));
		activeIcon = res.getImage(unmask(toMaskedChars("")));
		unselectedTooltip = res.getString(unmask(toMaskedChars("")));
		selectedTooltip = res.getString(unmask(toMaskedChars("")));
		inactiveTooltip = res.getString(unmask(toMaskedChars("")));
		activeTooltip = res.getString(unmask(toMaskedChars("")));
		lockedTooltip = res.getString(unmask(toMaskedChars("")));
		favoriteTooltip = res.getString(unmask(toMaskedChars("")));
		Color c = SystemColor.textHighlight;
		highlightColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), 127);
	}//static -- grab all resources we're going to need

	/**
	 * The table and placeholder both start hidden; only setExpanded(true) and
	 * setPlaceholderVisible(true) reveal them.
	 */
	public SelectionPanel()
	{
		setLayout(new BorderLayout());
		add(createHeader(), strings[1]);
		table = createTable();
		table.addMouseListener(new TableMouseHandler(this));
		scrollPane = new TableScrollPane(this, table);
		// With horizontal scrolling off, the columns have to fit the viewport width: the two icon
		// columns stay at 22 px and the name column gets what remains.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVisible(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// A one-pixel bottom line in controlShadow is the only border around the table area.
		scrollPane.setViewportBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));
		add(scrollPane, strings[0]);
		placeholderPanel = new ReportPanel(HEADER_HEIGHT);
		add(placeholderPanel, strings[2]);
		placeholderPanel.setVisible(false);
	}//SelectionPanel

	public JScrollBar getScrollBar()
	{
		return scrollPane.getVerticalScrollBar();
	}//getScrollBar

	/**
	 * Stacks two rows in a GridBag: a 22-px spacer at gridy 0 and the header label at gridy 1; the
	 * one-pixel bottom inset lets the controlShadow background show as a divider line.
	 */
	private JPanel createHeader()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setBackground(SystemColor.controlShadow);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 1, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		p.add(new ReportPanel(DEFAULT_ROW_HEIGHT), gbc);

		gbc.gridy++;
		headerLabel = new SelectionHeader(this, HEADER_HEIGHT + 1);
		headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		// Starts collapsed to match the hidden scroll pane; setExpanded swaps the icon afterwards.
		headerLabel.setIcon(collapsedIcon);
		headerLabel.setIconTextGap(6);
		headerLabel.setPreferredHeight(HEADER_HEIGHT + 2);
		LabelMouseHandler labelMouseHandler = new LabelMouseHandler(this);
		headerLabel.addMouseListener(labelMouseHandler);
		p.add(headerLabel, gbc);
		return p;
	}//createHeader

	/**
	 * Column model indices 0, 1 and 2 map to ItemTableModel's node, selected and locked values.
	 * The model field is assigned before the SelectionTable is built because SelectionTable reads
	 * it back through getModel when it picks renderers.
	 */
	private JTable createTable()
	{
		NameCellRenderer nameRenderer = new NameCellRenderer(this);
		FallbackCellRenderer fallbackRenderer = new FallbackCellRenderer(this);
		// The selected and unselected icons, with their tooltips, render the boolean in column 1;
		// the editor uses the same icon pair.
		IconCellRenderer selectionRenderer = new IconCellRenderer(selectedIcon, unselectedIcon, selectedTooltip, unselectedTooltip);
		IconCellEditor selectionEditor = new IconCellEditor(selectedIcon, unselectedIcon);
		IconCellRenderer activityRenderer = new IconCellRenderer(activeIcon, inactiveIcon, activeTooltip, inactiveTooltip);
		IconCellEditor activityEditor = new IconCellEditor(activeIcon, inactiveIcon);
		TableColumn nameCol = new TableColumn(0);
		nameCol.setCellRenderer(nameRenderer);
		TableColumn selectedCol = new TableColumn(1);
		selectedCol.setCellRenderer(selectionRenderer);
		selectedCol.setCellEditor(selectionEditor);
		selectedCol.setPreferredWidth(DEFAULT_ROW_HEIGHT);
		selectedCol.setMaxWidth(DEFAULT_ROW_HEIGHT);
		selectedCol.setMinWidth(DEFAULT_ROW_HEIGHT);
		TableColumn activeCol = new TableColumn(2);
		activeCol.setCellRenderer(activityRenderer);
		activeCol.setCellEditor(activityEditor);
		activeCol.setPreferredWidth(DEFAULT_ROW_HEIGHT);
		activeCol.setMaxWidth(DEFAULT_ROW_HEIGHT);
		activeCol.setMinWidth(DEFAULT_ROW_HEIGHT);
		DefaultTableColumnModel cm = new DefaultTableColumnModel();
		cm.addColumn(nameCol);
		cm.addColumn(selectedCol);
		cm.addColumn(activeCol);
		// ItemTableModel ignores this argument, so null is passed.
		model = new ItemTableModel(null);
		JTable table = new SelectionTable(this, model, cm, fallbackRenderer);
		table.setRowHeight(HEADER_HEIGHT);
		table.setColumnSelectionAllowed(false);
		table.setGridColor(SystemColor.controlShadow);
		// No header row; the panel's own header label stands in for one.
		table.setTableHeader(null);
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.addListSelectionListener(new SelectionHandler(this));
		return table;
	}//createTable

	public void setItem(Page page)
	{
		headerLabel.setText(page.getTitle());
		headerLabel.setToolTipText(page.getDescription());

		// A copy, so reversing it and removing entries leave the page's own child list alone.
		// After the reverse the last child becomes the first row: children A, B, C with B excluded
		// give rows C, A.
		List items = new ArrayList(page.getChildren());
		Collections.reverse(items);
		// Excluded nodes are gathered first and removed after the loop, so the list is not changed
		// while it is being iterated.
		List doomed = new ArrayList();

		for (Iterator i = items.iterator(); i.hasNext(); )
		{
			Node item = (Node) i.next();
			boolean excluded = ItemFilter.isExcluded(item);
			if (excluded)
				doomed.add(item);
		}//for -- next item model
		items.removeAll(doomed);

		// The flag is cleared only if setItems and syncSelection both return normally.
		updating = true;
		model.setItems(items);
		syncSelection();
		updating = false;
	}//setItem

	/**
	 * Selects each matching row as its own one-row interval, so rows that are not next to each
	 * other can be selected together. It then scrolls the lowest selected row into view, and does
	 * nothing when getSelectedRow returns -1.
	 */
	private void syncSelection()
	{
		ListSelectionModel selectionModel = table.getSelectionModel();
		for (int r = 0; r < model.getRowCount(); ++r)
		{
			Node item = model.getItem(r);
			boolean selected = isItemSelected(item);
			if (selected)
				selectionModel.addSelectionInterval(r, r);
		}//for -- next row

		int lead = table.getSelectedRow();
		if (lead >= 0)
			table.scrollRectToVisible(table.getCellRect(lead, 0, false));
	}//syncSelection

	/**
	 * Atomic nodes and images match only if they appear in the broadcast list. A non-layout group
	 * matches only when every child is in the list: with children X and Y, [X] fails and [X, Y, Z]
	 * passes. A layout group matches when its parent is the broadcaster's current single value.
	 * Any other node, such as an empty non-atomic group, never matches.
	 */
	private boolean isItemSelected(Node item)
	{
		/* If this method returns true, this means "sync selection":
		 * this node should be marked as "selected." */
		List selected = StateBroadcaster.getInstance().getValues();
		boolean sync = false;
		boolean isAtomic = item.isAtomic();
		boolean isImage = item instanceof ImageShape;
		if (isAtomic || isImage)
		{
			sync = selected.contains(item);
			return sync;
		}//if -- atomic node or image shape

		boolean isGroup = (item.getChildCount() > 0);
		boolean isLayout = (item instanceof LayoutGroup);
		if (isGroup && !isLayout)
		{
			// A group is only selected if all of its child nodes are selected.
			sync = selected.containsAll(item.getChildren());
			return sync;
		}//if -- has children, but not a layout group

		if (isLayout && item.getParent() == StateBroadcaster.getInstance().getValue())
			sync = true;

		return sync;
	}//isItemSelected

	/**
	 * validate lays out again right away, so the change in scroll pane visibility shows at once.
	 */
	public void setExpanded(boolean expanded_)
	{
		expanded = expanded_;

		if (expanded)
			scrollPane.setVisible(true);
		else
			scrollPane.setVisible(false);

		if (expanded)
			headerLabel.setIcon(expandedIcon);
		else
			headerLabel.setIcon(collapsedIcon);

		validate();
		repaint();
	}//setExpanded

	public boolean isExpanded()
	{
		return expanded;
	}//isExpanded

	/**
	 * Shows or hides the placeholder panel below the table.
	 */
	public void setPlaceholderVisible(boolean isVisible)
	{
		// Returning early on no change avoids a needless invalidate and repaint.
		if (placeholderPanel.isVisible() == isVisible)
			return;
		placeholderPanel.setVisible(isVisible);
		invalidate();
		repaint();
	}//setPlaceholderVisible

	/**
	 * Package-level static accessors take the panel as an argument; SelectionTable and
	 * TableScrollPane use them to reach the table and model.
	 */
	static JTable getTable(SelectionPanel _panel)
	{
		return _panel.table;
	}//getTable

	static ItemTableModel getModel(SelectionPanel _panel)
	{
		return _panel.model;
	}//getModel

	static String getLockedTooltip()
	{
		return lockedTooltip;
	}//getLockedTooltip

	static String getFavoriteTooltip()
	{
		return favoriteTooltip;
	}//getFavoriteTooltip

	static Color getHighlightColor()
	{
		return highlightColor;
	}//getHighlightColor

	static boolean isUpdating(SelectionPanel _panel)
	{
		return _panel.updating;
	}//isUpdating

	/**
	 * Only a one-character input is changed, by XOR with 0x3e; longer or empty input comes back as
	 * its plain char array.
	 */
	private static char[] toMaskedChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x3e;
		return chars;
	}//toMaskedChars

	// Reverses the per-position XOR applied to the embedded strings
	private static String unmask(char[] chars)
	{
		// XORs each character in place with a key picked by index mod 5, so the caller's array is
		// overwritten; index 7, for example, gives 7 % 5 = 2 and key 5.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 99;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}//for -- next char
		// intern makes equal results share one canonical String instance.
		return new String(chars).intern();
	}//unmask
}//SelectionPanel
