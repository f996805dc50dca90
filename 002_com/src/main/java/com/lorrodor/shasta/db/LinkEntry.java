package com.lorrodor.shasta.db;

import com.lorrodor.shasta.ui2.HtmlTextPane;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.HyperlinkListener;

/**
 * A link of the start page: html text shown in its normal style, and in its hover
 * style while the mouse is over it.
 */
class LinkEntry extends HtmlTextPane implements MouseListener
{
	String normalStyle;
	String hoverStyle;
	String currentText;

	LinkEntry(HyperlinkListener listener, String normalStyle, String hoverStyle)
	{
		super(listener);
		this.normalStyle = normalStyle;
		this.hoverStyle = hoverStyle;
		if (this.hoverStyle != null)
			addMouseListener(this);
	}

	@Override
	public void setText(String text)
	{
		super.setHtmlText(text, normalStyle);
		this.currentText = text;
	}

	public void mouseEntered(MouseEvent event)
	{
		if (event.getSource() == this)
			setHtmlText(currentText, hoverStyle);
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
