package com.lorrodor.shasta.dialog;

import javax.swing.JLabel;

/**
 * A plain text label of the start panel, in the panel's base font.
 */
class TextLabel extends JLabel
{
	TextLabel(StartPanel panel, String text)
	{
		super(text);
		setFont(StartPanel.getBaseFont(panel));
	}
}
