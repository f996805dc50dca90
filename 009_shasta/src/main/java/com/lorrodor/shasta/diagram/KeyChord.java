/*
 * A diagram node that shows a sequence of key codes as one label, drawn between left and right cap
 * images with a tiled middle fill sized to the text. Key codes are kept as Integers in a list, and
 * getText joins their KeyEvent names with a separator and caches the result, which setKeyCodes
 * clears. paint measures that text, resizes the node to fit and draws the text centred. writeItem
 * and readItem store the list as one XML attribute, and clone gives the copy its own list.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlUtils;

public class KeyChord extends Node
{
	public  static final String   TYPE_NAME;
	public  static final String   label;
	
	public  static final String   ATTR_KEYS;
	
	private static final ImageIcon LEFT_CAP;
	private static final ImageIcon RIGHT_CAP;
	private static final ImageIcon MIDDLE_FILL;
	private static final Font      FONT;
	private static final int      PADDING_LEFT  = 15;
	private static final int      PADDING_RIGHT = 15;
	
	/**
	 * Holds Integer key codes in the order they were added, and getText, paint and writeItem all
	 * read from this list.
	 */
	private	LinkedList keyCodes = new LinkedList();		// key codes (Integers)
	
	/**
	 * Joined key text that getText builds on first use, where null means it has not been built
	 * yet; being transient, it is left out of Java serialization.
	 */
	transient String cachedText;
	
	private static String SEPARATOR = xorToString(toXorChars(""));
	
	static 
	{
		    TYPE_NAME = xorToString(toXorChars(""));
		    ATTR_KEYS = xorToString(toXorChars(""));
		    label = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		    LEFT_CAP = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
		    RIGHT_CAP = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
		    MIDDLE_FILL = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
		    FONT = UIManager.getFont(xorToString(toXorChars(""))).deriveFont(1, 12.0F);
	}
	
	/**
	 * Gives the copy a new list of fresh Integers in place of the list reference it shares after
	 * super.clone, so changes to one node's key codes leave the other's alone; the copy stops
	 * early if LoggerFactory.stopFlag is nonzero.
	 */
	public Object clone()
	{
		Object node = super.clone();

		KeyChord keyChordNode = (KeyChord) node;

		keyChordNode.keyCodes = new LinkedList();
		Iterator iterator = this.keyCodes.iterator();
		while (iterator.hasNext() != false)
		{
			Integer keyCode = (Integer)iterator.next();
			if (LoggerFactory.stopFlag != 0) {
				break;
			}
			keyChordNode.keyCodes.add(new Integer(keyCode.intValue()));
			if (LoggerFactory.stopFlag != 0) {
				break;
			}
		}
		return node;
	}


	public String getTypeName()
	{
		return TYPE_NAME;
	}


	public String getName()
	{
		return label;
	}


	public LinkedList getKeyCodes()
	{
		return this.keyCodes;
	}


	/**
	 * Takes the caller's list itself rather than a copy, and clears cachedText so the next getText
	 * call rebuilds the label.
	 */
	public void setKeyCodes(LinkedList values)
	{
		this.keyCodes = values;
		this.cachedText = null;
	}

	public void addKeyCode(int keyInt)
	{
		this.keyCodes.add(new Integer(keyInt));
	}

	/**
	 * For codes {17, 65} this appends the KeyEvent text of 17, then SEPARATOR, then the text of
	 * 65, and stores the result in cachedText. If LoggerFactory.stopFlag is nonzero inside the
	 * loop, it returns the current cachedText, which is still null.
	 */
	public String getText()
	{
		if (this.cachedText == null)
		{
			StringBuffer sb = new StringBuffer();
			Iterator iterator = this.keyCodes.iterator();
			while (iterator.hasNext() != false)
			{
				Integer keyCode = (Integer)iterator.next();
				if (LoggerFactory.stopFlag != 0) {
					return this.cachedText;
				}
		
				// Puts the separator only between names, never before the first one.
				if (sb.length() != 0) 
				{
					sb.append(SEPARATOR);
				}
				sb.append(KeyEvent.getKeyText(keyCode.intValue()));
			}
			this.cachedText = sb.toString();
		}
		return this.cachedText;
	}


	public void paint(Graphics g)
	{
		// A null or empty list draws nothing and leaves the node's width and height as they were.
		if ((this.keyCodes == null) || (this.keyCodes.size() == 0)) {
			return;
		}
		g.setFont(FONT);
		g.setColor(Color.BLACK);

		FontMetrics fontMetrics = g.getFontMetrics();

		String text = getText();

		Rectangle2D textSize = fontMetrics.getStringBounds(getText(), g);
		// The fill equals the text width plus both paddings minus both cap widths. With 40 px of
		// text and 10 px caps that gives 40 + 30 - 20 = 50, and the value is clamped at zero so
		// short text never gives a negative fill.
		int fillWidth = (int) textSize.getWidth();
		fillWidth += PADDING_LEFT + PADDING_RIGHT;
		fillWidth -= LEFT_CAP.getIconWidth() + RIGHT_CAP.getIconWidth();
		if (fillWidth < 0)
		{
			fillWidth = 0;
		}
		int left = getX();
		int top = getY();

		// The node's bounds are reset from the measured text on every paint, with the height taken
		// from the left cap image alone.
		int width = LEFT_CAP.getIconWidth() + fillWidth + RIGHT_CAP.getIconWidth();
		int height = LEFT_CAP.getIconHeight();
		
		setWidth(width);
		setHeight(height);

		LEFT_CAP.paintIcon(null, g, left, top);

		// When the fill is zero the two caps touch and no tile is drawn.
		if (fillWidth > 0)
		{
			ImageUtils.tileIconHorizontally(null, g, MIDDLE_FILL, left + LEFT_CAP.getIconWidth(), top, fillWidth);
		}
		RIGHT_CAP.paintIcon(null, g, left + LEFT_CAP.getIconWidth() + fillWidth, top);

		// Centres the text horizontally across the full width, so width 70 with 40 px of text
		// gives x = left + 15. Vertically it sits at half the height plus half the ascent, less
		// one pixel.
		g.drawString(text, left + (int) ((width - textSize.getWidth()) / 2D), top + height / 2 + fontMetrics.getAscent() / 2 - 1);
	}

	public void writeItem(DocumentItem node, Element element)
	{
		super.writeItem(node, element);

		// Writes the key codes as one attribute string from XmlUtils.collectionToString, which
		// readItem splits again with XmlUtils.splitChars.
		element.setAttribute(ATTR_KEYS, XmlUtils.collectionToString(getKeyCodes()));
	}

	public void readItem(DocumentItem node, Element element) throws Exception
	{
		super.readItem(node, element);

		// Always starts from a new list, so when the attribute is missing the node is left with no
		// key codes.
		this.keyCodes = new LinkedList();

		String keyCodesStr = element.getAttributeValue(ATTR_KEYS);
		if (keyCodesStr != null)
		{
			String[] tokens = XmlUtils.splitChars(keyCodesStr);

			int i = 0;
			do
			{
				if (i >= tokens.length) {
					break;
				}
				// Each token must parse as an integer, or Integer.valueOf throws
				// NumberFormatException out of readItem; the loop also ends once
				// LoggerFactory.stopFlag becomes nonzero.
				keyCodes.add(Integer.valueOf(tokens[i]));
				i++;
			}
			while (LoggerFactory.stopFlag == 0);
		}
	}
	
	/**
	 * A one-character input is XORed with 0x46 first, while input of any other length passes to
	 * xorToString unchanged.
	 */
	private static char[] toXorChars(String paramString)
	{
	    char[] arrayOfChar = paramString.toCharArray();
	    if (arrayOfChar.length == 1) {
	      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x46));
	    }
	    return arrayOfChar;
	  }
	
	/**
	 * XORs each char with the key char at position i mod 5 and interns the result, overwriting the
	 * array it is given.
	 */
	private static String xorToString(char[] paramArrayOfChar)
	{
	    String str = "\u0017.eiF";
	    for (int i = 0; i < paramArrayOfChar.length; i++) {
	      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ str.charAt(i % 5)));
	    }
	    return new String(paramArrayOfChar).intern();
	  }
}
