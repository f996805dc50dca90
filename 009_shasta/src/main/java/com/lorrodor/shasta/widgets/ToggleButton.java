/*
 * ImageButton that keeps a selected state through a toggle model and, while selected, paints its
 * pressed image over the normal rendering.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ToggleButton extends ImageButton
{
	public ToggleButton()
	{
	}

	public ToggleButton(Icon up)
	{
		super(up);
	}

	public ToggleButton(Icon up, Icon down)
	{
		super(up, down);
	}

	public ToggleButton(Action action)
	{
		super(action);
	}

	@Override
	protected void initButton()
	{
		super.initButton();
		// Set after super.initButton so the toggle model replaces the one installed there; each
		// click then flips isSelected.
		setModel(new JToggleButton.ToggleButtonModel());
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension size = getSize();

		if (getModel().isSelected())
		{
			getPressedImage().paintFrame(this, g, 0, 0, size.width, size.height);
		}
	}
}
