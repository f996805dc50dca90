package com.lorrodor.shasta.table;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Icon-based table header.
 */
public class IconTableHeader extends JTableHeader
{
	// image icons
	private static final Icon bottomIcon;

	/**
	 * Constructor
	 */
	public IconTableHeader()
	{
	}

	/**
	 * Constructor
	 * @param columnModel Column model for table header to represent.
	 */
	public IconTableHeader(TableColumnModel columnModel)
	{
		super(columnModel);
	}

	/**
	 * Paints header view.
	 * @param graphics Graphics to paint with.
	 */
	@Override
	public void paint(Graphics graphics)
	{
		// local copy of paint count
		int paintCountVal = ColoredCellRenderer.sortToggle;

		super.paint(graphics);

		// get header size
		Dimension size = getSize();

		// paint bottom icon
		ImageUtils.tileIconHorizontally(this, graphics
			, bottomIcon, 0, size.height - bottomIcon.getIconHeight(), size.width);

		// calculate paint count
		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
		{
			paintCountVal++;
			ColoredCellRenderer.sortToggle = paintCountVal;
		}
	}

	// string table
	private static final String[] strings = new String [] {
		""
		};

	// initialize strings
	static
	{
		for(int i = 0, n = strings.length; i < n; i++)
		{
			StringBuilder builder = new StringBuilder();
			int d = 0;
			for (int c: strings[i].toCharArray())
			{
				switch(d++ % 5)
				{
					case 0:
						c ^= 107;
						break;
					case 1:
						c ^= 40;
						break;
					case 2:
						c ^= 9;
						break;
					case 3:
						c ^= 102;
						break;
					default:
						c ^= 60;
						break;
				}

				builder.append((char)c);
			}

			strings[i] = builder.toString().intern();
		}
	}

	// initialize images
	static
	{
		QResourceManager imageManager = QResourceManager.getInstance();
		bottomIcon = imageManager.getImage(strings[0]); //0
	}
}
