/*
 * Lays out children along one axis at their preferred sizes, packed from the container's origin,
 * whenever their total preferred size fits. When it doesn't fit, it hands the layout to BoxLayout.
 */
package com.lorrodor.shasta.gui.dnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;

class FitBoxLayout extends BoxLayout
{
	public FitBoxLayout(Container target, int axis)
	{
		super(target, axis);
	}

	public void layoutContainer(Container target)
	{
		Dimension targetSize;
		Dimension parentSize;
		targetSize = target.getSize();
		parentSize = preferredLayoutSize(target);
		// Axis 0 is X_AXIS. For example, preferred widths 50 and 80 in a 200-wide container give
		// x=0 and x=50, with the last 70px left empty and nothing stretched.
		if (getAxis() == 0 && parentSize.width <= targetSize.width)
		{
			int x = 0;
			for (int i = 0; i < target.getComponentCount(); i++)
			{
				Component component = target.getComponent(i);
				Dimension dimension = component.getPreferredSize();
				component.setBounds(x, 0, dimension.width, dimension.height);
				x += dimension.width;
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
					return;
			}

			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
				return;
		}
		// Axis 1 is Y_AXIS: children are stacked down from y=0 at their preferred heights.
		if (getAxis() == 1 && parentSize.height <= targetSize.height)
		{
			int y = 0;
			for (int i = 0; i < target.getComponentCount(); i++)
			{
				Component component1 = target.getComponent(i);
				Dimension dimension1 = component1.getPreferredSize();
				component1.setBounds(0, y, dimension1.width, dimension1.height);
				y += dimension1.height;
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
					return;
			}

			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
				return;
		}
		// Reached when the preferred size exceeds the container along its axis, so BoxLayout
		// shrinks or distributes the children.
		super.layoutContainer(target);
	}
}
