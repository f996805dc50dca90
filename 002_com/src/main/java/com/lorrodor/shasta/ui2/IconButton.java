/*
 * A flat icon-only button: margins, border, opacity and rollover are switched off, an optional
 * second icon is shown while pressed, and every instance uses one shared basic UI delegate.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class IconButton extends JButton
{
	private static final BasicButtonUI sharedUi = new BasicButtonUI();

	public IconButton(Icon icon)
	{
		this( icon, null );
	}

	public IconButton(Icon icon, Icon selectedIcon)
	{
		super( icon );

		setMargin( new Insets( 0, 0, 0, 0 ) );
		setOpaque( false );
		setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
		setBorderPainted( false );
		setRolloverEnabled( false );

		if (selectedIcon != null)
			setPressedIcon( selectedIcon );
	}

	/**
	 * Always installs the shared delegate, so a look-and-feel change never swaps in a themed
	 * button UI.
	 */
	public void updateUI()
	{
		setUI( sharedUi );
	}
}
