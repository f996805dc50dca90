/*
 * A text pane that installs an OwnedHeader editor kit tied to its owning TextViewlet. On each
 * paint it turns text antialiasing on and fractional metrics off, then paints using the owner's
 * foreground and background colors and resets both colors afterwards.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui2.PaddedTextPane;
import com.lorrodor.shasta.ui2.RichEditorKit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

final class AntialiasedPane extends PaddedTextPane
{
	final TextViewlet owner;
	RichEditorKit editorKit;
	
	public AntialiasedPane(TextViewlet owner)
	{
		this.owner = owner;
		editorKit = new OwnedHeader(this, owner);
		setEditorKit(editorKit);
	}

	protected void paintComponent(Graphics g)
	{
		// The hints go onto the Graphics passed in before the superclass paints, so the text drawn
		// by super.paintComponent uses them.
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(
			RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	
		Color formerFg = getForeground();
		Color formerBg = owner.getBackgroundColor();
		setForeground(owner.getForeground());
		setBackground(owner.getBackgroundColor());
		super.paintComponent(g);
		setForeground(formerFg);
		setBackground(formerBg);
	}
}
