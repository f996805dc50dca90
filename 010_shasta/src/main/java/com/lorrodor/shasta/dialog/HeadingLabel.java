package com.lorrodor.shasta.dialog;

import javax.swing.JLabel;

/**
 * A heading label of the start panel, in the panel's title font.
 */
class HeadingLabel extends JLabel
{
	HeadingLabel(StartPanel panel, String text)
	{
		super(text);
		setFont(StartPanel.getTitleFont(panel));
	}
}
