/*
 * Shows a JButton as its icon alone, with no margin, border, background or rollover, plus an
 * optional pressed icon.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class IconButton extends JButton
{
	private static final BasicButtonUI sharedUI = new BasicButtonUI();

	public IconButton(Icon normalIcon)
	{
		this(normalIcon, null);
	}

	public IconButton(Icon normalIcon, Icon pressedIcon)
	{
		super(normalIcon);

		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorderPainted(false);
		setRolloverEnabled(false);
		
		if(pressedIcon != null)
			setPressedIcon(pressedIcon);
	}

	public void updateUI()
	{
		// Ignores look-and-feel changes, so every instance keeps the one shared BasicButtonUI.
		setUI(sharedUI);
	}
}
