package com.lorrodor.shasta.layout;

import javax.swing.JLabel;

/**
 * A heading label of the start page, in the page's title font.
 */
class HeaderLabel extends JLabel
{
	HeaderLabel(StartPage page, String text)
	{
		super(text);
		setFont(StartPage.accessTitleFont(page));
	}
}
