package com.lorrodor.shasta.bb.dnd;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;

/** Box layout that places children left to right at their preferred sizes when they fit. */
class ColumnLayout extends BoxLayout {

	public ColumnLayout(Container pane, int axis) {
		super(pane, axis);
	}

	@Override
	public void layoutContainer(Container pane) {
		Dimension size = pane.getSize();

		// Check if the preferred width fits.
		Dimension req = preferredLayoutSize(pane);
		if (req.width <= size.width) {
			int x = 0;
			int last = pane.getComponentCount();
			for (int i = 0; i < last; i++) {
				Component child = pane.getComponent(i);
				Dimension dim = child.getPreferredSize();
				child.setBounds(x, 0, dim.width, dim.height);
				x += dim.width;
				if (LoggerFactory.stopFlag != 0)
					return;
			}
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		// Crunch the layout.
		super.layoutContainer(pane);
	}
}
