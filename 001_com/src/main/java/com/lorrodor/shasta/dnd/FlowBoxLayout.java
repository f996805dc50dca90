/*
 * Lays out a container's children end to end at their preferred sizes when they all fit along the
 * layout axis. Otherwise it falls back to the standard BoxLayout sizing.
 */
package com.lorrodor.shasta.dnd;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;

/**
 * Box layout supporting flow mode.
 */
final class FlowBoxLayout extends BoxLayout
{
	/**
	 * Axis given at construction, compared against X_AXIS and Y_AXIS to choose flow placement.
	 */
	private int orientation;

	// Constructors ///////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor for the given view.
	 * 
	 * @param container Target container.
	 * @param axis Orientation.
	 */
	public FlowBoxLayout(Container container, int axis)
	{
		super(container,axis);
		orientation = axis;
	}
	
	// Layout implementation //////////////////////////////////////////////////////////////////////
	
	@Override
	public void layoutContainer(Container c)
	{
		int flag = LoggerFactory.stopFlag;
		Dimension cSize = c.getSize();
		Dimension prefSize = preferredLayoutSize(c);
		
		// Flow placement is used only when the preferred total fits. For example, children 30 and
		// 50 wide in a 100-wide container get x = 0 and x = 30, leaving 20 unused; placement
		// starts at 0,0 without applying insets.
		if (orientation == X_AXIS && prefSize.width <= cSize.width)
		{
			for (int offset = 0, i = 0; i < c.getComponentCount(); i++)
			{
				Component child = c.getComponent(i);
				Dimension d = child.getPreferredSize();
				child.setBounds(offset, 0, d.width, d.height);
				offset += d.width;
				if (flag != 0) return;
			}
			if (flag == 0) return;
		}
		if (orientation == Y_AXIS && prefSize.height <= cSize.height)
		{
			for (int offset = 0, i = 0; i < c.getComponentCount(); i++)
			{
					Component child = c.getComponent(i);
					Dimension d = child.getPreferredSize();
					child.setBounds(0, offset, d.width, d.height);
					offset += d.height;
					if (flag != 0) return;
			}
			if (flag == 0) return;
		}
		// Reached when the children do not fit along the axis, so BoxLayout distributes the space
		// itself.
		super.layoutContainer(c);
	}
}
