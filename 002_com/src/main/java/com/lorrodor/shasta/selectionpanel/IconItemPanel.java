/*
 * Draws a timeline item as one of four fixed icons, chosen by whether it is selected and whether
 * its node is a PanelView. The icons are loaded once, in the static block, from resource names
 * passed through decode. The panel reports itself as not movable. Its minimum size is the full
 * icon size, while getMinWidth reports half the icon width.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PanelView;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class IconItemPanel extends TimelineItemPanel
{
	private static final Icon normalIcon;
	private static final Icon selectedIcon;
	private static final Icon handleIcon;
	private static final Icon handleSelectedIcon;

	static
	{
		QResourceManager resources = QResourceManager.getInstance();
		normalIcon = resources.getImage(decode(""));
		selectedIcon = resources.getImage(decode(""));
		handleIcon = resources.getImage(decode(""));
		handleSelectedIcon = resources.getImage(decode(""));
	}

	public IconItemPanel(Node item, boolean selected, boolean relative)
	{
		super(item, selected, relative);
		setMinimumSize(new Dimension(normalIcon.getIconWidth(), normalIcon.getIconHeight()));
	}

	public void paint(Graphics g)
	{
		Icon r = null;
		// PanelView items use the handle icons; when breakLoops is set, they fall back to the
		// plain icons.
		if (getItem() instanceof PanelView)
		{
			r = isSelected() ? handleSelectedIcon : handleIcon;
			if (ActionTracker.breakLoops)
				r = isSelected() ? selectedIcon : normalIcon;
		} else
		{
			r = isSelected() ? selectedIcon : normalIcon;
		}
		// The icon is painted at the origin without scaling, so the icon's own size decides the
		// drawn area.
		r.paintIcon(this, g, 0, 0);
	}

	@Override
	public int getMinWidth()
	{
		// Half the icon width, e.g. a 16-pixel icon gives 8.
		return normalIcon.getIconWidth() / 2;
	}

	@Override
	public boolean isMovable()
	{
		return false;
	}

	// XOR-decodes an encoded resource name
	private static String decode(String s)
	{
		// The key cycles through five values by position: indexes 0, 5, 10… use the first case,
		// and indexes 4, 9… use the default.
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key = 0;
			switch (i%5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 2;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		// Interned, so equal decoded names share one String instance.
		return new java.lang.String(chars).intern();
	}
}
