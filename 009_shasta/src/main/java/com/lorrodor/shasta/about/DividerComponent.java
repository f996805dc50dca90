/*
 * Draws a vertical divider from three static icons: a top cap, a middle piece tiled to fill the
 * height, and a bottom cap. The icons are loaded once at class load. The preferred and minimum
 * size come from the icons' natural sizes, and the button bar stretches the divider vertically.
 */
package com.lorrodor.shasta.about;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DividerComponent extends JComponent
{
	private static final Icon		topIcon, middleIcon, bottomIcon;
	private static final Dimension	fixedSize;
	
	static
	{
		ResourceManager loader = ResourceManager.getInstance();
		topIcon = loader.loadIcon("");
		middleIcon = loader.loadIcon("");
		bottomIcon = loader.loadIcon("");
		
		// The width comes only from the top icon, and the height is the sum of all three icon
		// heights.
		fixedSize = new Dimension(topIcon.getIconWidth(), topIcon.getIconHeight() + middleIcon.getIconHeight()
				+ bottomIcon.getIconHeight());
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		Dimension d = getSize();
		
		topIcon.paintIcon(this, g, 0, 0);
		// The middle piece is tiled between the caps. For example, with 4-pixel caps and a height
		// of 30, tiling covers 22 pixels from y=4, and the bottom cap is drawn at y=26.
		ImageUtils.tileIconVertically(this, g, middleIcon, 0, topIcon.getIconHeight(), d.height
				- (topIcon.getIconHeight() + bottomIcon.getIconHeight()));
		bottomIcon.paintIcon(this, g, 0, d.height - bottomIcon.getIconHeight());
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return fixedSize;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize()
	{
		return fixedSize;
	}

}
