/*
 * Wraps a view in a scroll pane and drops the look-and-feel border so it sits flush.
 */
package com.lorrodor.shasta.db;

import java.awt.Component;

import javax.swing.JScrollPane;

class BorderlessScrollPane
	extends JScrollPane
{
	public BorderlessScrollPane(
			Component view)
	{
		super(view);

		setBorder(null);
	}

}
