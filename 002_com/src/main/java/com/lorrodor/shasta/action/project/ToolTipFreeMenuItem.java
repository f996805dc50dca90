package com.lorrodor.shasta.action.project;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item that never shows a tooltip: every setToolTipText call passes null to the superclass,
 * whatever text it was given.
 */
public class ToolTipFreeMenuItem extends JMenuItem
{
	final java.awt.ItemSelectable owner;

	public ToolTipFreeMenuItem(java.awt.ItemSelectable owner, String text, Icon icon)
	{
		super(text, icon);
		this.owner = owner;
	}

	@Override
	public void setToolTipText(String text)
	{
		// this item never shows a tooltip
		super.setToolTipText(null);
	}
}
