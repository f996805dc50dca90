/*
 * Diagram element that draws a row of repeatCount icons from an ImageTheme: the first filledCount
 * use the theme's third icon and the rest use its first icon. Its size is derived from the icon
 * size, so resize hooks are ignored and the element is not resizable. The theme is registered with
 * the owning document through setIconSet. It is exchanged with a settings Section through a
 * DatabaseSelector, and saved to XML as two counts plus the theme's name.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.actions2.DatabaseSelector;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class RepeatedIcon extends BaseElement
{
	public static final String TYPE_ID;

	public static final String DISPLAY_NAME;

	public static final String DESCRIPTION;

	public static Icon ICON;

	public static final String FILLED_COUNT_ATTRIBUTE;

	public static final String REPEAT_COUNT_ATTRIBUTE;

	public static final String ICON_SET_ATTRIBUTE;

	/**
	 * Used by the constructor's setSize call and as the size of the gray block paint draws when no
	 * icon set exists.
	 */
	private static final Dimension DEFAULT_SIZE;

	private int filledCount;

	private int repeatCount;

	/**
	 * Stores what the document's addItem returned once the element is attached, otherwise the
	 * theme as passed in.
	 */
	private ImageTheme iconSet;

	static
	{
		TYPE_ID = xorToString(toXorChars(""));
		DISPLAY_NAME = QResourceManager.getInstance().getString(
				xorToString(toXorChars("")));
		DESCRIPTION = QResourceManager.getInstance().getString(
				xorToString(toXorChars("")));
		ICON = QResourceManager.getInstance().getImage(
				xorToString(toXorChars("")));
		FILLED_COUNT_ATTRIBUTE = xorToString(toXorChars(""));
		REPEAT_COUNT_ATTRIBUTE = xorToString(toXorChars(""));
		ICON_SET_ATTRIBUTE = xorToString(toXorChars(""));
		DEFAULT_SIZE = new Dimension(200, 100);
	}

	public RepeatedIcon()
	{
		// Defaults to 3 of 5 filled. The icon set comes from ResourceCache before any document
		// exists, so setIconSet stores it directly.
		setResizable(false);
		filledCount = 3;
		repeatCount = 5;
		setSize(DEFAULT_SIZE);
		setIconSet(ResourceCache.getInstance().getCachedScript());
	}

	@Override
	public void attachTo(DocumentItem item)
	{
		// Calls setIconSet again now that getDocument() is set, so the theme picked up before
		// attachment gets added to the document.
		super.attachTo(item);
		setIconSet(getIconSet());
	}

	@Override
	public Object clone()
	{
		return (RepeatedIcon) super.clone();
	}

	@Override
	public String getTypeName()
	{
		return TYPE_ID;
	}

	@Override
	public String getDisplayName()
	{
		return DISPLAY_NAME;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	@Override
	public Icon getIcon()
	{
		return ICON;
	}

	@Override
	public void readState(Section section)
	{
		// Does nothing when the section has no DatabaseSelector child.
		DatabaseSelector databaseSelector = (DatabaseSelector) section.findChild(DatabaseSelector.class);
		if (databaseSelector != null)
			setIconSet(databaseSelector.getSelected());
	}

	@Override
	public void writeState(Section section)
	{
		DatabaseSelector databaseSelector = (DatabaseSelector) section.findChild(DatabaseSelector.class);
		if (databaseSelector != null)
			databaseSelector.setSelected((ImageTheme) getIconSet().clone());
	}

	public int getFilledCount()
	{
		return filledCount;
	}

	public void setFilledCount(int filledCount)
	{
		this.filledCount = filledCount;
	}

	public int getRepeatCount()
	{
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount)
	{
		this.repeatCount = repeatCount;
	}

	public ImageTheme getIconSet()
	{
		return iconSet;
	}

	public void setIconSet(ImageTheme iconSet)
	{
		if (getDocument() != null)
			this.iconSet = (ImageTheme) getDocument().addItem(iconSet);
		else
			this.iconSet = iconSet;
	}

	@Override
	public int getHeight()
	{
		// Both dimensions come from the first icon. Example: a 16-pixel-wide icon with repeatCount
		// 5 gives a width of 80.
		return getIconSet().getFirstIcon().getIconHeight();
	}

	@Override
	public int getWidth()
	{
		return getIconSet().getFirstIcon().getIconWidth() * repeatCount;
	}

	/**
	 * Left empty because width and height are computed from the icons, not stored.
	 */
	@Override
	public void onHeightChanged(int height)
	{
	}

	@Override
	public void onWidthChanged(int width)
	{
	}

	@Override
	public void copyFrom(BaseElement object)
	{
		super.copyFrom(object);

		// Only the counts are copied; the icon set stays as it was.
		if (object instanceof RepeatedIcon)
		{
			RepeatedIcon icon = (RepeatedIcon) object;
			setFilledCount(icon.getFilledCount());
			setRepeatCount(icon.getRepeatCount());
		}
	}

	@Override
	public void paint(Graphics graphics, int layer)
	{
		boolean quickMode = (LoggerFactory.stopFlag != 0);
		super.paint(graphics, layer);
		int x = getX();
		int y = getY();
		ImageTheme iconSet = getIconSet();
		if (iconSet != null)
		{
			int i = 0;
			// Example with filledCount 3 and repeatCount 5: slots 0 to 2 paint the third icon,
			// slots 3 and 4 the first icon. Each slot advances x by the first icon's width.
			do
			{
				if (i >= repeatCount)
					break;
				if (quickMode)
					return;
				if (i < filledCount)
				{
					iconSet.getThirdIcon().paintIcon(null, graphics, x, y);
					if (quickMode)
						iconSet.getFirstIcon().paintIcon(null, graphics, x, y);
				}
				else
				{
					iconSet.getFirstIcon().paintIcon(null, graphics, x, y);
				}
				x += iconSet.getFirstIcon().getIconWidth();
				i++;
				if (quickMode)
					break;
			}
			while (true);
			if (!quickMode)
				return;
		}
		// Reached when there is no icon set: a gray block of DEFAULT_SIZE marks the element's
		// position instead.
		graphics.setColor(Color.GRAY);
		graphics.fillRect(x, y, DEFAULT_SIZE.width, DEFAULT_SIZE.height);
	}

	@Override
	public void writeItem(DocumentItem item, Element element)
	{
		super.writeItem(item, element);
		// Counts are written as decimal text, and the icon set is referred to by its name.
		element.setAttribute(FILLED_COUNT_ATTRIBUTE, Integer.toString(filledCount));
		element.setAttribute(REPEAT_COUNT_ATTRIBUTE, Integer.toString(repeatCount));
		item.removeItem(iconSet);
		element.setAttribute(ICON_SET_ATTRIBUTE, iconSet.getName());
	}

	@Override
	public void readItem(DocumentItem item, Element element) throws Exception
	{
		super.readItem(item, element);
		// A missing count attribute reads as 0, so such an element paints no icons.
		filledCount = XmlUtils.getAttributeInt(element, FILLED_COUNT_ATTRIBUTE, 0);
		repeatCount = XmlUtils.getAttributeInt(element, REPEAT_COUNT_ATTRIBUTE, 0);
		String iconSetName = element.getAttributeValue(ICON_SET_ATTRIBUTE);
		// When the attribute is absent, the current icon set is kept; otherwise the theme is
		// looked up by name among item's entries.
		if (iconSetName != null)
			iconSet = (ImageTheme) item.getItem(iconSetName);
	}

	/**
	 * A one-character input gets an extra xor before xorToString; other lengths pass through as
	 * they are.
	 */
	private static char[] toXorChars(String source)
	{
		char chars[];

		chars = source.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 4;

		return chars;
	}

	/**
	 * Xors each character with a key chosen by position modulo 5 and returns the interned result.
	 */
	private static String xorToString(char chars[])
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int xorByte;

			switch (i % 5)
			{
			case 0:
				xorByte = 76;
				break;

			case 1:
				xorByte = 37;
				break;

			case 2:
				xorByte = 89;
				break;

			case 3:
				xorByte = 83;
				break;

			default:
				xorByte = 4;
				break;
			}

			chars[i] ^= xorByte;
		}

		return new String(chars).intern();
	}
}
