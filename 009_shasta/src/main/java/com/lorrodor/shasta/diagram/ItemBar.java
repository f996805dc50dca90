/*
 * Draws a skinned bar node from four SkinDefinition icons: a left cap, a middle tile repeated to
 * fill the width, a right cap, and a button inside the right cap. It then writes the text of the
 * first CheckedRow, clipped to the skin's text padding. setStyle registers the skin with the
 * owning document when one exists and recomputes the minimum size, so every style change may
 * resize the node. Rows are copied one by one on clone and copyFrom, and they are stored as child
 * elements next to an attribute naming the skin.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.sidebar.TertiaryTool;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.util.ImageUtils;

public class ItemBar extends Node
{
	public static final String TYPE_NAME = decodeString(toXorChars(""));
	public static final String STYLE_ATTRIBUTE = decodeString(toXorChars(""));
	public static final String ITEM_ELEMENT = decodeString(toXorChars(""));
	public static final String DISPLAY_NAME = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
	public static final String STYLE_NAME = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
	public static Icon ICON = ResourceManager.getInstance().loadIcon(decodeString(toXorChars("")));
	private LinkedList items;
	private SkinDefinition style;
	private static String localizedFontName = decodeString(toXorChars(""));
	/**
	 * Starting size only; updateSize widens it to the skin's minimum and always replaces the
	 * height.
	 */
	private static final Dimension DEFAULT_SIZE = new Dimension(180, 19);
	
	public ItemBar()
	{
		items = new LinkedList();
		setSize(DEFAULT_SIZE);
		// Applies the cached sprite at once, because updateSize and paint read icons from style
		// and need it to be non-null.
		setStyle(ResourceCache.getInstance().getCachedSprite());
	}
	
	@Override
	public void setParent(com.lorrodor.shasta.diagram.Node node)
	{
		super.setParent(node);
		// Re-applying the style after reparenting passes it through the new document's addItem.
		setStyle(getStyle());
	}
	
	@Override
	public Object clone()
	{
		int mode = LoggerFactory.stopFlag;
		ItemBar copy = (ItemBar)super.clone();
		// Gives the copy its own list of cloned rows, so editing the copy's rows leaves this node
		// unchanged; the skin is cloned as well.
		copy.items = new LinkedList();
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			CheckedRow row = (CheckedRow)it.next();
			copy.items.add(row.clone());
			if (mode != 0) return copy;
			if (mode != 0) break;
		}
		copy.style = (SkinDefinition)style.clone();
		return copy;
	}
	
	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}
	
	@Override
	public String getDisplayName()
	{
		return DISPLAY_NAME;
	}
	
	@Override
	public String getDescription()
	{
		return STYLE_NAME;
	}
	
	@Override
	public Icon getIcon()
	{
		return ICON;
	}
	
	@Override
	public void readProperties(PropertyHolder holder)
	{
		TertiaryTool tool = (TertiaryTool)holder.getProperty(TertiaryTool.class);
		// A holder without a TertiaryTool leaves the style as it is.
		if (tool != null) setStyle(tool.getTertiaryItem());
	}
	
	@Override
	public void writeProperties(PropertyHolder holder)
	{
		TertiaryTool tool = (TertiaryTool)holder.getProperty(TertiaryTool.class);
		if (tool != null) tool.setTertiaryItem(getStyle());
	}
	
	public void setItems(LinkedList items)
	{
		// Stores the caller's list itself; later changes to that list show up here.
		this.items = items;
	}
	
	public LinkedList getItems()
	{
		return items;
	}
	
	public SkinDefinition getStyle()
	{
		return style;
	}
	
	public void setStyle(SkinDefinition theme)
	{
		// Keeps whatever the document's addItem returns, which may not be the passed object.
		if (getDocument() != null) this.style = (SkinDefinition)getDocument().addItem(theme);
		else this.style = theme;
		updateSize();
	}
	
	protected void updateSize()
	{
		Dimension min = new Dimension();
		Icon left = style.getNormalIcon();
		Icon right = style.getPressedIcon();
		Icon button = style.getBaseIcon();
		Insets buttonInsets = style.getMargin();
		Insets textInsets = style.getTextPadding();
		// Example: left 10 wide, right 12, button 8 with right margin 3, text padding 4 and 4
		// gives 10 + max(12, 11) + 8 = 30.
		min.width = left.getIconWidth() + Math.max(right.getIconWidth(), button.getIconWidth() + buttonInsets.right) + textInsets.left + textInsets.right;
		min.height = left.getIconHeight();
		setMinimumSize(min);
		Dimension size = getSize();
		// Width only grows to the minimum; height is always forced to the left icon's height.
		if (size.width < min.width) size.width = min.width;
		if (size.height != min.height) size.height = min.height;
		setSize(size);
	}
	
	@Override
	public void copyFrom(Node item)
	{
		int mode = LoggerFactory.stopFlag;
		// Only rows are copied from another ItemBar; the style keeps this node's own value.
		super.copyFrom(item);
		if (item instanceof ItemBar)
		{
			ItemBar other = (ItemBar)item;
			items = new LinkedList();
			for (Iterator it = other.getItems().iterator(); it.hasNext();)
			{
				CheckedRow row = (CheckedRow)it.next();
				items.add(row.clone());
				if (mode != 0) return;
			}
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		int x = getX();
		int y = getY();
		Icon left = style.getNormalIcon();
		Icon middle = style.getHoverIcon();
		Icon right = style.getPressedIcon();
		Icon button = style.getBaseIcon();
		Insets buttonInsets = style.getMargin();
		// Example: width 180 with caps 10 and 12 leaves 158 pixels of tiled middle; a narrower
		// node clamps to 0 and the caps may overlap.
		int middleWidth = getWidth() - (left.getIconWidth() + right.getIconWidth());
		if (middleWidth < 0) middleWidth = 0;
		left.paintIcon(null, g, x, y);
		if (middleWidth > 0) ImageUtils.tileIconHorizontally(null, g, middle, x + left.getIconWidth(), y, middleWidth);
		right.paintIcon(null, g, x + left.getIconWidth() + middleWidth, y);
		// Right-aligns the button inside the right cap, inset by the margin's right and top
		// values.
		button.paintIcon(null, g, x + left.getIconWidth() + middleWidth + right.getIconWidth() - button.getIconWidth() - buttonInsets.right, y + buttonInsets.top);
		if (items != null && !items.isEmpty())
		{
			Rectangle bounds = getBounds();
			CheckedRow first = (CheckedRow)items.getFirst();
			g.setColor(style.getTextColor());
			Font font = style.getFont();
			if (LocaleManager.getInstance().isCjkLocale())
				font = new Font(localizedFontName, Font.PLAIN, font.getSize());
			g.setFont(font);
			FontMetrics metrics = g.getFontMetrics();
			Insets textInsets = style.getTextPadding();
			Rectangle clip = new Rectangle();
			clip.x = bounds.x + textInsets.left;
			clip.y = bounds.y + textInsets.top;
			clip.width = bounds.width - (textInsets.left + textInsets.right);
			clip.height = bounds.height;
			// Clips a copy of the Graphics so the clip does not carry over to later painting; the
			// text baseline is the top padding plus the font ascent.
			Graphics2D g2 = (Graphics2D)g.create();
			g2.setClip(clip);
			g2.drawString(first.getText(), bounds.x + textInsets.left, bounds.y + textInsets.top + metrics.getAscent());
			g2.dispose();
		}
	}
	
	@Override
	public void writeItem(DocumentItem node, Element element)
	{
		int mode = LoggerFactory.stopFlag;
		super.writeItem(node, element);
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				CheckedRow row = (CheckedRow)items.get(i);
				Element e = new Element(ITEM_ELEMENT);
				row.writeXml(this, e);
				element.addContent(e);
				if (mode != 0) return;
				if (mode != 0) break;
			}
		}
		// Called with the style after the rows are written; the attribute stores only the skin's
		// name, which readItem resolves again.
		node.removeItem(style);
		element.setAttribute(STYLE_ATTRIBUTE, style.getName());
	}
	
	@Override
	public void readItem(DocumentItem node, Element e) throws Exception
	{
		int mode = LoggerFactory.stopFlag;
		super.readItem(node, e);
		// Rows read earlier are replaced, never merged.
		items = new LinkedList();
		Element source = e;
		for (Iterator it = e.getChildren(ITEM_ELEMENT).iterator(); it.hasNext();)
		{
			Element child = (Element)it.next();
			if (mode != 0)
			{
				source = child;
				break;
			}
			Element current = child;
			CheckedRow row = new CheckedRow();
			row.readXml(this, current);
			items.add(row);
			if (mode != 0) break;
		}
		String str = source.getAttributeValue(STYLE_ATTRIBUTE);
		// Without the style attribute, the current style stays in place.
		if (str != null) setStyle((SkinDefinition)node.getItem(str));
	}
	
	private static char[] toXorChars(String src)
    {
        char chars[] = src.toCharArray();
        // Only a one-character input is altered (XOR 92); any other length is returned unchanged.
        if (chars.length == 1)
        {
            int n = 0;
            chars[n] ^= 92;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char chars[])
    {
        // The keys repeat every five positions, so index 5 uses 106 again and index 3 uses 5.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 106; break;
                case 1: key = 118; break;
                case 2: key = 41; break;
                case 3: key = 5; break;
                default: key = 92; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
