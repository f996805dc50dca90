package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * The rich text dialog's font colour: picks a colour with the colour chooser and applies it to
 * the editor's selection. Its icon is a swatch of the colour at the caret.
 */
final class TextColorAction extends BaseAction
{
	final RichTextDialog owner;

	TextColorAction(RichTextDialog owner)
	{
		super();
		this.owner = owner;
		setSmallIcon(new Swatch());
	}

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		ColorChooserDialog chooser = new ColorChooserDialog(owner, getName4(), false);
		Color current = owner.getFontColor();
		if (current != null)
		{
			chooser.setColor(current);
		}
		if (chooser.showModal())
		{
			owner.setFontColor(chooser.getColor());
		}
		chooser.dispose();
	}

	// A square of the font colour at the caret.
	private final class Swatch implements Icon
	{
		public int getIconWidth()
		{
			return 16;
		}

		public int getIconHeight()
		{
			return 16;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Color color = owner.getFontColor();
			g.setColor(color != null ? color : Color.BLACK);
			g.fillRect(x + 2, y + 2, 12, 12);
			g.setColor(Color.GRAY);
			g.drawRect(x + 2, y + 2, 11, 11);
		}
	}
}
