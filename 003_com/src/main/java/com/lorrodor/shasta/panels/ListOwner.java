package com.lorrodor.shasta.panels;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane of the start page: plain basic look with a thin white divider and no border.
 */
class ListOwner
	extends JSplitPane
{
	public ListOwner(
			final StartPage o,
			int newOrientation,
			boolean newContinuousLayout,
			Component newLeftComponent,
			Component newRightComponent)
	{
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
		owner = o;
	}


	public void updateUI()
	{
		setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
		revalidate();
	}


	public void setUI(SplitPaneUI newUI)
	{
		if (ui != newUI) {
			super.setUI(newUI);

			BasicSplitPaneDivider divider = ((BasicSplitPaneUI)newUI).getDivider();
			divider.setBorder(null);
			divider.setDividerSize(2);
			divider.setBackground(Color.white);

			setBorder(null);
		}
	}


	private final StartPage owner;
}
