package com.lorrodor.shasta.dialog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scrolls the start panel's actions; never narrower than they want to be.
 */
class ActionsScrollPane extends JScrollPane
{
	private final StartPanel owner;
	private final Component view;

	ActionsScrollPane(StartPanel owner, Component view)
	{
		super(view);
		setBorder(null);
		this.owner = owner;
		this.view = view;
	}

	public Dimension getMinimumSize()
	{
		Dimension size = view.getMinimumSize();
		size.width = view.getPreferredSize().width;
		return size;
	}
}
