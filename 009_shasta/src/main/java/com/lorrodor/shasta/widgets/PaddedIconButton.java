/*
 * Adds a trailing icon to ImageButton, painted in a widened right padding after the usual content;
 * the icon is loaded once for the whole class.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.resource.ResourceManager;

public class PaddedIconButton extends ImageButton
{
    /**
     * The right inset of 13, against 3 on the other sides, makes room for the trailing icon.
     */
    protected static final Border padding = new EmptyBorder(3, 3, 3, 13);
	
	protected static final Icon trailingIcon;
	
	static
	{
		ResourceManager rm = ResourceManager.getInstance();
		// Decode the XOR-obfuscated resource name of the trailing icon.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ ((i%5 == 0) ? 108 : (i%5 == 1) ? 91 : (i%5 == 2) ? 66 : (i%5 == 3) ? 5 : 127));
		}
		String decodedStr = new String(chars).intern();
        
        trailingIcon = rm.loadIcon(decodedStr);
	}

	public PaddedIconButton()
	{
	}

	public PaddedIconButton(Icon baseImage)
	{
		super(baseImage);
	}

	public PaddedIconButton(Icon baseImage, Icon disabledImage)
	{
		super(baseImage, disabledImage);
	}

	public PaddedIconButton(Action a)
	{
		super(a);
	}

	protected void initButton()
	{
		super.initButton();
		// Overrides the default border that super.initButton sets, so this line must run after
		// that call.
		setBorder(padding);
	}

	protected void paintContent(Graphics g)
	{
		super.paintContent(g);
		Dimension d = getSize();
		Insets i = getInsets();
		// Drawn where the right inset starts: a width of 80 with an inset of 13 puts the icon at x
		// 67.
		trailingIcon.paintIcon(this, g, d.width - i.right, i.top);
	}
}
