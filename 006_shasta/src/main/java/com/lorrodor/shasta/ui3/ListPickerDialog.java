package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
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
 * A dialog that allows the user to pick from a list of image archives 
 * in the current content source. The chosen archive is available
 * via {@link #getSelected}.
 */
public class ListPickerDialog extends ThreeButtonDialog
{
	/** The title bar text labeling the dialog box. */
	private static final String listTitle = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The text label describing the choice of image archives. */
	private static final String listLabel = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

    /** The standard number of columns to display for the list. */
	private static final int columnCount = 3;
	
	/** The number of rows used to size the scrolling viewport. */
	private static final int rowCount = 3;

	/** The list component used to display choices for image archives. */
	private JList list;

	/**
	 * Construct the list picker dialog for a specific parent.
	 * @param parent The owning frame.
	 */
	public ListPickerDialog(Frame parent)
	{
		super(parent, listTitle, true);
	}

    /** {@inheritDoc} */
    @Override
    protected JComponent createContent()
    {
		CachedImage selectedArchive = ResourceCache.getInstance().getCachedIcon();
		Object[] allArchives = ResourceCache.getInstance().getDownloads().toArray();

		list = new JList(allArchives);
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		ChoiceCellRenderer cellRenderer = 
			new ChoiceCellRenderer(selectedArchive, null);
		list.setCellRenderer(cellRenderer);

		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(
			(int)Math.ceil((double)allArchives.length / (double)columnCount));

		list.addMouseListener(new DoubleClickAdapter(this));

		int width = 0;
		int height = 0;
		for (int i = 0; i < allArchives.length; i++)
		{
			Component componentCell = cellRenderer.getListCellRendererComponent(
				list, allArchives[i], i, false, false);
			Dimension preferred = componentCell.getPreferredSize();
			width = Math.max(preferred.width, width);
			height = Math.max(preferred.height, height);
		}
		JScrollPane scroller = new JScrollPane(list);
		scroller.getViewport().setPreferredSize(
			new Dimension(width * columnCount, height * rowCount));

		JPanel content = new JPanel(
			new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
        content.add(new JLabel(listLabel), constraints);
        constraints.gridy++;
        constraints.weightx = 1D;
		constraints.weighty = 1D;
        constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        content.add(scroller, constraints);

		list.setSelectedIndex(0);
        return content;
    }

	/**
	 * Accessor to retrieve the selected archive.
	 * @return The archive currently selected in the list.
	 */
	public CachedImage getSelected()
	{
		return (CachedImage)list.getSelectedValue();
	}

	/**
	 * Accessor to set the archive to be selected.
	 * @param archiveCache The archive to be selected.
	 */
	public void setSelected(CachedImage archiveCache)
	{
		list.setSelectedValue(archiveCache, true);
	}

	/**
	 * Apply a decoder to an encoded set of characters.
	 * @param input The encoded characters.
	 * @return The decoded string.
	 */
	private static String decode(char[] input)
	{
		for (int i = 0; i < input.length; i++)
		{
			int mask = 34;
			switch (i % 5)
			{
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 76;
				break;
			}
			input[i] = (char)(input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
