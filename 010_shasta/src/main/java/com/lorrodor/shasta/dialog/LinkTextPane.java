package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.ui.HtmlPane;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.HyperlinkListener;

/**
 * A link of the start panel: html text shown in its text style, and in its
 * link style while the mouse is over it.
 */
class LinkTextPane extends HtmlPane implements MouseListener
{
	private String textStyle;
	private String linkStyle;
	private String currentText;

	LinkTextPane(HyperlinkListener listener, String textStyle, String linkStyle)
	{
		super(listener);
		this.textStyle = textStyle;
		this.linkStyle = linkStyle;
		if (this.linkStyle != null)
			addMouseListener(this);
	}

	@Override
	public void setText(String text)
	{
		setHtml(text, textStyle);
		currentText = text;
	}

	public void mouseEntered(MouseEvent event)
	{
		if (event.getSource() == this)
			setHtml(currentText, linkStyle);
	}

	public void mouseExited(MouseEvent event)
	{
		if (event.getSource() == this)
			setText(currentText);
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}
}
