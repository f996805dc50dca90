package com.lorrodor.shasta.dialog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scrolls the start panel's tutorials; keeps a minimum height.
 */
class TutorialsScrollPane extends JScrollPane
{
	private static final int MIN_HEIGHT = 150;

	private final StartPanel owner;
	private final Component view;

	TutorialsScrollPane(StartPanel owner, Component view)
	{
		super(view);
		setBorder(null);
		this.owner = owner;
		this.view = view;
	}

	public Dimension getMinimumSize()
	{
		Dimension size = view.getPreferredSize();
		size.height = MIN_HEIGHT;
		return size;
	}
}
