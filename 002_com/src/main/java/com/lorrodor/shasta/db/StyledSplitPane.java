/*
 * Split pane that always uses the basic split pane UI and styles it flat: no pane border, and a
 * borderless white divider two pixels wide. The constructors only pass their arguments to
 * JSplitPane and keep the owning StartPage.
 */
package com.lorrodor.shasta.db;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class StyledSplitPane
	extends JSplitPane
{
	public StyledSplitPane(
			final StartPage o)
	{
		// JSplitPane's constructor already calls updateUI, so the styling runs before owner is
		// assigned and must not depend on it.
		super();
		owner = o;
	}


	public StyledSplitPane(
			final StartPage o,
			int newOrientation)
	{
		super(newOrientation);
		owner = o;
	}


	public StyledSplitPane(
			final StartPage o,
			int newOrientation,
			boolean newContinuousLayout)
	{
		super(newOrientation, newContinuousLayout);
		owner = o;
	}


	public StyledSplitPane(
			final StartPage o,
			int newOrientation,
			Component newLeftComponent,
			Component newRightComponent)
	{
		super(newOrientation, newLeftComponent, newRightComponent);
		owner = o;
	}


	public StyledSplitPane(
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
		// Installing the basic UI whatever the look and feel keeps the cast in setUI valid.
		setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
		revalidate();
	}


	public void setUI(SplitPaneUI newUI)
	{
		// Setting the same UI again skips the restyling. Any UI passed here must be a
		// BasicSplitPaneUI, or the cast fails.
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
