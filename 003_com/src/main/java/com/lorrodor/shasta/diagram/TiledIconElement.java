/*
 * A diagram item that draws a row of totalCount tiles from an ImageTheme, using the third icon for
 * the first filledCount tiles and the first icon for the rest. Its width is the first icon's width
 * times totalCount and its height is that icon's height, so the size setters have no effect. The
 * theme starts as the cached one from ResourceCache and is exchanged with an ItemNode in a
 * property Group. It is passed through the parent's addChild when a parent exists. Both counts and
 * the theme's name are saved as attributes, and readItem resolves the name in the DocumentItem.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.property.Group;
import com.lorrodor.shasta.settings.ItemNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class TiledIconElement extends Item
{
	public static final String TITLE = unmaskString(toMaskedChars(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
	public static final String TOOLTIP = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	public static Icon ICON = QResourceManager.getInstance().getImage(unmaskString(toMaskedChars("")));

	public static final String FILLED_COUNT_ATTRIBUTE = unmaskString(toMaskedChars(""));
	public static final String TOTAL_COUNT_ATTRIBUTE = unmaskString(toMaskedChars(""));
	public static final String IMAGE_ATTRIBUTE = unmaskString(toMaskedChars(""));

	/**
	 * Size handed to setSize at construction, and the size of the grey box drawn when there is no
	 * theme.
	 */
	private static final Dimension DEFAULT_SIZE = new Dimension(200, 100);

	private ImageTheme image;
	/**
	 * Number of leading tiles drawn with the third icon; a value at or above totalCount fills
	 * every tile, and zero or less fills none.
	 */
	private int filledCount;
	/**
	 * Tile count, which also multiplies the width; 0 gives a zero-wide element with no tiles
	 * drawn.
	 */
	private int totalCount;

	public TiledIconElement()
	{
		setHidden(false);
		// Defaults give three filled tiles out of five.
		filledCount = 3;
		totalCount = 5;
		setSize(DEFAULT_SIZE);
		setImage(ResourceCache.getInstance().getCachedScript());
	}

	@Override
	public void attachTo(final DocumentItem node)
	{
		super.onAttach(node);
		// Passes the current theme back through setImage, so that if a parent is now present the
		// stored theme becomes whatever that parent's addChild returns.
		setImage(getImage());
	}

	@Override
	public Object clone()
	{
		return (TiledIconElement) super.clone();
	}

	@Override
	public String getDisplayName()
	{
		return TITLE;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	@Override
	public String getTooltip()
	{
		return TOOLTIP;
	}

	@Override
	public Icon getIcon()
	{
		return ICON;
	}

	@Override
	public void applyProperties(final Group g)
	{
		final ItemNode node = (ItemNode) g.findChild(ItemNode.class);
		if (node != null)
		{
			// Takes the theme chosen in the property group; without an ItemNode the current theme
			// stays.
			setImage(node.getItem());
		}
	}

	@Override
	public void storeProperties(final Group g)
	{
		final ItemNode node = (ItemNode) g.findChild(ItemNode.class);
		if (node != null)
		{
			// Hands the group a copy, so group edits reach this element only through
			// applyProperties.
			node.setItem((ImageTheme) getImage().clone());
		}
	}

	public int getFilledCount()
	{
		return filledCount;
	}

	public void setFilledCount(final int value)
	{
		filledCount = value;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(final int value)
	{
		totalCount = value;
	}

	public ImageTheme getImage()
	{
		return image;
	}

	public void setImage(final ImageTheme image)
	{
		if (getParent() != null)
		{
			// With a parent, the stored theme is whatever addChild returns; without a parent the
			// argument is kept.
			this.image = (ImageTheme) getParent().addChild(image);
		}
		else
		{
			this.image = image;
		}
	}

	@Override
	public int getHeight()
	{
		return getImage().getFirstIcon().getIconHeight();
	}

	@Override
	public int getWidth()
	{
		// For example, a 20-pixel icon with five tiles gives a width of 100; a null theme throws
		// here.
		return getImage().getFirstIcon().getIconWidth() * totalCount;
	}

	@Override
	public void setWidth(final int width)
	{
		// NO-OP
	}

	@Override
	public void setHeight(final int height)
	{
		// NO-OP
	}

	@Override
	public void copyFrom(final Item from)
	{
		super.copyFrom(from);
		if (from instanceof TiledIconElement)
		{
			final TiledIconElement rhs = (TiledIconElement) from;
			// Copies both counts; the theme is left unchanged.
			setFilledCount(rhs.getFilledCount());
			setTotalCount(rhs.getTotalCount());
		}
	}

	@Override
	public void paint(final Graphics g, final int number)
	{
		super.paint(g, number);

		int x = getX();
		final int y = getY();

		// A null theme skips the tiles and falls through to the grey box.
		final ImageTheme skin = getImage();
		if (skin != null)
		{
			for (int i = 0; i < totalCount; ++i)
			{
				if (Page.quickMode)
				{
					return;
				}

				if (i < filledCount)
				{
					skin.getThirdIcon().paintIcon(null, g, x, y);
					if (Page.quickMode)
					{
						skin.getFirstIcon().paintIcon(null, g, x, y);
					}
				}
				else
				{
					skin.getFirstIcon().paintIcon(null, g, x, y);
				}
				// Tiles are spaced by the first icon's width, including after a tile drawn with
				// the third icon.
				x += skin.getFirstIcon().getIconWidth();
				if (Page.quickMode)
				{
					break;
				}
			}
			if (!Page.quickMode)
			{
				return;
			}
		}

		g.setColor(Color.GRAY);
		g.fillRect(x, y, DEFAULT_SIZE.width, DEFAULT_SIZE.height);
	}

	@Override
	public void writeItem(final DocumentItem document, final Element node)
	{
		super.writeItem(document, node);
		node.setAttribute(FILLED_COUNT_ATTRIBUTE, Integer.toString(filledCount));
		node.setAttribute(TOTAL_COUNT_ATTRIBUTE, Integer.toString(totalCount));

		// Only the theme's name is written, and readItem resolves it against the document instead
		// of reading a stored copy.
		document.removeItem(image);
		node.setAttribute(IMAGE_ATTRIBUTE, image.getName());
	}

	@Override
	public void readItem(final DocumentItem document, final Element node) throws Exception
	{
		super.readItem(document, node);
		// Missing counts read as 0, unlike the constructor's 3 and 5, so an element saved without
		// them draws no tiles.
		filledCount = XmlUtils.getAttributeInt(node, FILLED_COUNT_ATTRIBUTE, 0);
		totalCount = XmlUtils.getAttributeInt(node, TOTAL_COUNT_ATTRIBUTE, 0);

		final String imageName = node.getAttributeValue(IMAGE_ATTRIBUTE);
		if (imageName != null)
		{
			// The name is looked up directly, bypassing setImage and addChild; without the
			// attribute, the constructor's cached theme stays.
			image = (ImageTheme) document.getItem(imageName);
		}
	}

	/**
	 * Returns the literal's characters, XOR-ing the character with 86 when the literal has exactly
	 * one character.
	 */
	private static char[] toMaskedChars(final String value)
	{
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			// Single-character strings carry an extra mask.
			chars[0] ^= 86;
		}
		return chars;
	}

	// Decodes a masked string constant with a repeating five-value key.
	private static String unmaskString(final char[] chars)
	{
		// XORs each character in place with the key for its index modulo 5, so a 6-character array
		// uses 7, 9, 116, 52, 86, 7, then interns the result.
		final int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
