package com.lorrodor.shasta.sorttable;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 *	A JTableHeader that draws a tiled icon along its bottom edge.
 */
public class SortableTableHeader extends JTableHeader
{
	private static final Icon sortIcon = ResourceManager.getInstance().loadIcon(decode(""));

	/**
	 * Empty constructor.
	 */
	public SortableTableHeader()
	{
		super();
	}

	/**
	 * @param model the ColumnModel to associate with this SortableTableHeader.
	 */
	public SortableTableHeader(TableColumnModel model)
	{
		super(model);
	}

	/**
	 * Paints the header and tiles the icon along its bottom edge.
	 */
	@Override
	public void paint(Graphics g)
	{
		// shared flag, normally zero
		int flipped = HighlightCellRenderer.flipCount;
		
		super.paint(g);

		Dimension d = this.getSize();
		// Tile the Icon across the row
		if (sortIcon != null) ImageUtils.tileIconHorizontally(this, g, sortIcon, 0, d.height - sortIcon.getIconHeight(), d.width);

		if((LoggerFactory.stopFlag != 0))
		{
			HighlightCellRenderer.flipCount = flipped + 1;
		}
	}

	// XOR-decodes an encoded resource name
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int j = 0, n = chars.length; j < n; j++)
		{
			chars[j] ^= ((j % 5) == 0) ? 0x6E : (((j % 5) == 1) ? 0x74 : (((j % 5) == 2) ? 0x4B : (((j % 5) == 3) ? 0x06 : 0x6E)));
		}

		return new String(chars).intern();
	}

}
