package com.lorrodor.shasta.dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane of the start panel: basic look, thin white divider, no border.
 */
class StartSplitPane extends JSplitPane
{
	private final StartPanel owner;

	StartSplitPane(StartPanel owner, int orientation, boolean continuousLayout,
			Component leftComponent, Component rightComponent)
	{
		super(orientation, continuousLayout, leftComponent, rightComponent);
		this.owner = owner;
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
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) newUI).getDivider();
			divider.setBorder(null);
			divider.setDividerSize(2);
			divider.setBackground(Color.white);
			setBorder(null);
		}
	}
}
