/*
 * Lets the user pick one cached download image from a list laid out as a grid three cells wide,
 * sized to show three rows. createMainComponent builds the list from the resource cache, measures
 * each entry through the renderer to size the viewport, and selects the first entry.
 * getSelectedEntry and setSelectedEntry read and change that list, so createMainComponent must
 * have run first. A mouse listener built with this dialog handles clicks on the list.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog for selecting an entry from a grid list.
 */
@SuppressWarnings("serial")
public class SelectionDialog extends ThreeButtonDialog
{
	private static final String title = QResourceManager.getInstance().getString(
		fromXorChars("".toCharArray()));
	private static final String label = QResourceManager.getInstance().getString(
		fromXorChars("".toCharArray()));
	/**
	 * Grid size in cells: the column count fixes the wrap and the viewport width, while the row
	 * count fixes only the viewport height.
	 */
	private static final int gridColumns = 3;
	private static final int gridRows = 3;

	private JList list;

	/**
	 * Constructs a selection dialog.
	 * 
	 * @param frame a top-level frame
	 */
	public SelectionDialog(Frame frame)
	{
		super(frame, title, true);
	}

	@Override
	protected JComponent createMainComponent()
	{
		CachedImage folderIcon = ResourceCache.getInstance().getCachedIcon();
		// The list holds a snapshot array, so downloads added to the cache later do not appear.
		Object[] items = ResourceCache.getInstance().getDownloads().toArray();
		list = new JList(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		EntryCellRenderer cellRenderer = new EntryCellRenderer(folderIcon);
		list.setCellRenderer(cellRenderer);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With horizontal wrap the row count decides where cells wrap, and ceil(n / 3) rows give
		// each row three cells. For example, 7 items give ceil(2.33) = 3 rows of 3, 3 and 1. An
		// empty array gives 0, which lets the list wrap by width.
		list.setVisibleRowCount((int)Math.ceil(items.length / (double)gridColumns));
		list.addMouseListener(new SelectionListener(this));

		int cellWidth = 0;
		int cellHeight = 0;
		
		// Renders every entry unselected and keeps the largest preferred width and height, so all
		// grid cells get one uniform size.
		for (int i = 0; i < items.length; i++)
		{
			Component component = cellRenderer.getListCellRendererComponent(list, items[i], i, false, false);
			Dimension dim = component.getPreferredSize();
			cellWidth = Math.max(dim.width, cellWidth);
			cellHeight = Math.max(dim.height, cellHeight);
		}
		
		JScrollPane jsc = new JScrollPane(list);
		// The viewport shows three columns by three rows of the largest cell, so more than nine
		// entries make the pane scroll. An empty list yields a 0 by 0 viewport.
		jsc.getViewport().setPreferredSize(new Dimension(
			cellWidth * gridColumns, cellHeight * gridRows));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		JLabel frameLabel = new JLabel(label);
		panel.add(frameLabel, gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getVerticalGap();
		panel.add(jsc, gbc);
		// On an empty list, selecting index 0 leaves nothing selected, and getSelectedEntry then
		// returns null.
		list.setSelectedIndex(0);
		
		return panel;
	}
	
	/**
	 * Gets the selected entry.
	 * 
	 * @return the selected entry
	 */
	public CachedImage getSelectedEntry()
	{
		// Casts the single selected value, which is null when nothing is selected.
		return (CachedImage)list.getSelectedValue();
	}
	
	/**
	 * Sets the selected entry.
	 * 
	 * @param entry the entry to select
	 */
	public void setSelectedEntry(CachedImage entry)
	{
		// Matches by equals and scrolls the match into view. A null entry, or one not in the list,
		// clears the selection.
		list.setSelectedValue(entry, true);
	}

	/**
	 * Keys by index modulo 5 are 80, 33, 123, 17 and 9, and the array is edited in place.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 80; break;
				case 1:
					bytes[i] ^= 33; break;
				case 2:
					bytes[i] ^= 123; break;
				case 3:
					bytes[i] ^= 17; break;
				default:
					bytes[i] ^= 9;
			}
		}
		
		return new String(bytes).intern();
	}
	
}
