package com.lorrodor.shasta.ui3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * Glass pane of a ui3.BaseDialog: a transparent layer over the dialog
 * contents that holds the given overlay component, if any.
 */
class GlassPane extends JComponent
{
	final Window owner;

	GlassPane(Window owner, Component overlay)
	{
		this.owner = owner;
		setOpaque(false);
		setLayout(new BorderLayout());
		if (overlay != null)
		{
			add(overlay, BorderLayout.CENTER);
		}
	}
}
