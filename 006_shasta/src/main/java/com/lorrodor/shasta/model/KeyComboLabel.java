/*
 * Shows a sequence of key codes as a keycap-style label and saves them as one XML attribute. The
 * codes live in keyCodes as Integer objects. getKeyText turns them into readable key names joined
 * by a separator and caches the result in cachedText, which setKeyCodes and addKeyCode clear.
 * paintIfVisible draws two end caps with a tiled fill between them, sizes the node to fit the
 * text, and centers the text on top.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.menu.BoldHeaderToolMenu;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.SelectViewAction;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jdom.Element;

public class KeyComboLabel extends Node
{
	public static final String typeName = unmaskString(prepareKey(""));
	public static final String displayName = QResourceManager.getInstance().getString(unmaskString(prepareKey(""))); //$NON-NLS-1$
	public static final String keysAttribute = unmaskString(prepareKey(""));
	private static final ImageIcon leftCapIcon = QResourceManager.getInstance().getImage(unmaskString(prepareKey(""))); //$NON-NLS-1$
	private static final ImageIcon rightCapIcon = QResourceManager.getInstance().getImage(unmaskString(prepareKey(""))); //$NON-NLS-1$
	private static final ImageIcon fillIcon = QResourceManager.getInstance().getImage(unmaskString(prepareKey(""))); //$NON-NLS-1$
	private static final Font keyFont = UIManager.getFont(unmaskString(prepareKey(""))).deriveFont(Font.BOLD, 12f); //$NON-NLS-1$
	/**
	 * Horizontal space wanted around the text on each side; the end caps count against this
	 * padding when the fill width is computed.
	 */
	private static final int paddingLeft = 15;
	private static final int paddingRight = 15;
	private List keyCodes = new LinkedList();
	/**
	 * Not saved, and rebuilt on demand by getKeyText. Changes made directly to the list returned
	 * by getKeyCodes do not clear it.
	 */
	transient String cachedText;

	private static final String separator = unmaskString(prepareKey("")); //$NON-NLS-1$

	/**
	 * Gives the copy its own list of new Integer objects, so adding codes to one label does not
	 * affect the other.
	 */
	@Override
	public Object clone()
	{
		int flag = LoggerFactory.stopFlag;
		KeyComboLabel comboLabel = (KeyComboLabel) super.clone(); 
		comboLabel.keyCodes = new LinkedList();
		for (Iterator iterator = this.keyCodes.iterator(); iterator.hasNext();)
		{
			Integer keyCode = (Integer) iterator.next();
			if (flag != 0)
				return comboLabel;
			comboLabel.keyCodes.add(new Integer(keyCode.intValue()));
		}
		return comboLabel;
	}

	@Override
	public String getClassName()
	{
		return typeName;
	}

	@Override
	public String getDefaultName()
	{
		return displayName;
	}

	public List getKeyCodes()
	{
		return keyCodes;
	}

	public void setKeyCodes(List keyCodes)
	{
		this.keyCodes = keyCodes;
		this.cachedText = null;
	}

	public void addKeyCode(int keyCode)
	{
		keyCodes.add(new Integer(keyCode));
		this.cachedText = null;
	}

	/**
	 * Builds the text once and reuses it until a setter clears the cache. KeyEvent.getKeyText
	 * supplies each name, so VK_CONTROL followed by VK_S becomes the two key names with the
	 * separator between them. An empty list gives text of length zero.
	 */
	public String getKeyText()
	{
		int flag = LoggerFactory.stopFlag;
		if (cachedText == null)
		{
			StringBuffer sb = new StringBuffer();
			for (Iterator iterator = this.keyCodes.iterator(); iterator.hasNext();)
			{
				Integer keyCode = (Integer) iterator.next();
				if (flag != 0)
					return this.cachedText;
				if (sb.length() != 0)
					sb.append(separator);
				sb.append(KeyEvent.getKeyText(keyCode.intValue()));
			}
			this.cachedText = sb.toString();
		}
		return this.cachedText;
	}

	/**
	 * Nothing is drawn for a null or empty list. Painting also resizes the node, so its width and
	 * height follow the text from the last paint.
	 */
	@Override
	public void paintIfVisible(Graphics g, int detail)
	{
		if (keyCodes==null || keyCodes.size()==0)
			return;
		
		g.setFont(keyFont);
		g.setColor(Color.BLACK);
		FontMetrics metrics = g.getFontMetrics();
		String text = getKeyText();
		Rectangle2D bounds = metrics.getStringBounds(getKeyText(), g);
		// The fill width is the text width plus both paddings minus the two caps, clamped at zero.
		// Example: 40-pixel text with 10-pixel caps gives 40 + 30 - 20 = 50, so the label is 70
		// wide and the text starts 15 pixels in. With 20-pixel caps and 5-pixel text the result of
		// -5 becomes 0 and the caps touch.
		int extraWidth = (int) bounds.getWidth() + paddingLeft + paddingRight - (leftCapIcon.getIconWidth() + rightCapIcon.getIconWidth());
		if (extraWidth < 0)
			extraWidth = 0;
		
		int x = getPosX();
		int y = getPosY();
		int width = (leftCapIcon.getIconWidth() + extraWidth + rightCapIcon.getIconWidth());
		// Height comes from the left cap alone; the right cap and the fill do not affect it.
		int height = leftCapIcon.getIconHeight();
		
		this.setWidth(width);
		this.setHeight(height);

		leftCapIcon.paintIcon(null, g, x, y);
		if (extraWidth > 0)
			com.lorrodor.shasta.util.ImageUtil2.tileHorizontally(null, g, fillIcon, x
					+ leftCapIcon.getIconWidth(), y, extraWidth);
		rightCapIcon.paintIcon(null, g, x + leftCapIcon.getIconWidth() + extraWidth, y);
		// The baseline sits half the ascent below the vertical middle, raised by one pixel, so the
		// glyphs look centered within the cap.
		g.drawString(text, x + (int) ((width - bounds.getWidth()) / 2), y + (height / 2 + metrics.getAscent() / 2) - 1);
	}

	@Override
	public void writeItem(DocumentItem model, Element parentElement)
	{
		super.writeItem(model, parentElement);
		parentElement.setAttribute(keysAttribute, XmlValueConverter.collectionToString(getKeyCodes()));
	}

	/**
	 * Rebuilds the list from the split attribute. A missing attribute leaves it empty, and a
	 * non-numeric entry makes Integer.valueOf throw NumberFormatException.
	 */
	@Override
	public void readItem(DocumentItem model, Element parentElement) throws Exception
	{
		int flag = LoggerFactory.stopFlag;
		super.readItem(model, parentElement);
		keyCodes = new LinkedList();
		String keys = parentElement.getAttributeValue(keysAttribute);
		if (keys != null)
		{
			String[] keyNumbers = XmlValueConverter.splitValue(keys);
			for (int i = 0; i < keyNumbers.length; i++)
			{
				keyCodes.add(Integer.valueOf(keyNumbers[i]));
				if (flag != 0)
					break;
			}
		}
	}

	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return BoldHeaderToolMenu.getInstance();
	}

	@Override
	public BaseAction getController()
	{
		return SelectViewAction.instance;
	}

	/**
	 * Copies the key into a char array, XORing a lone character with a fixed constant first.
	 */
	private static char[] prepareKey(String key)
	{
		char[] c = key.toCharArray();
		if (c.length == 1)
			c[0] = (char) (c[0] ^ '"');
		return c;
	}

	/**
	 * XORs each character in place with a value cycling every five positions and interns the
	 * resulting string.
	 */
	private static String unmaskString(char[] c)
	{
		int j;
		for (int i = 0, length = c.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				j = 106;
				break;
			case 1:
				j = 14;
				break;
			case 2:
				j = 7;
				break;
			case 3:
				j = 49;
				break;
			default:
				j = 34;
				break;
			}
			c[i] = (char) (c[i] ^ (char) j);
		}
		return (new String(c).intern());
	}
}
