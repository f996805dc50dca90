/*
 * Draws a horizontal row of repeatCount icons from an ImageTheme, using the theme's third icon for
 * the first filledCount slots and its first icon for the rest. The theme is held in item. Whenever
 * a host panel exists, the theme is passed through the panel's addItem, and item keeps whatever
 * the panel returns. Width and height are derived from the theme's first icon, and setWidth and
 * setHeight do nothing. The two counts and the theme's name are written to and read from a JDOM
 * element. Style loading takes a theme from a FontNode in a Properties2 section, and style
 * unloading hands that FontNode a clone of the current theme.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.FontNode;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class IconStrip extends AbstractMovieItem
{
	/**
	 * Type name
	 */
	public static final String TYPE_NAME;
	/**
	 * Type display name
	 */
	public static final String DISPLAY_NAME;
	/**
	 * Default menu tooltip
	 */
	public static final String TOOLTIP;
	/**
	 * Default menu icon
	 */
	public static Icon ICON;

	/**
	 * Attribute names used by writeItem and readItem. Like the type name and resource keys, they
	 * are built once at class load by passing a literal through toCharArrayMasked and then
	 * unmaskString.
	 */
	public static final String ATTR_FILLED;
	public static final String ATTR_REPEAT;
	public static final String ATTR_ITEM;
	/**
	 * Passed to setSize by the constructor, and used as the size of the gray block painted when
	 * there is no theme.
	 */
	private static final Dimension DEFAULT_SIZE;

	/**
	 * ICON is the only constant in this block not declared final. The three resource lookups need
	 * QResourceManager's singleton when the class is loaded.
	 */
	static
	{
		ATTR_REPEAT = unmaskString(toCharArrayMasked(""));
		ATTR_FILLED = unmaskString(toCharArrayMasked(""));
		TYPE_NAME = unmaskString(toCharArrayMasked(""));
		ATTR_ITEM = unmaskString(toCharArrayMasked(""));
		DISPLAY_NAME = QResourceManager.getInstance().getString(unmaskString(toCharArrayMasked("")));
		TOOLTIP = QResourceManager.getInstance().getString(unmaskString(toCharArrayMasked("")));
		ICON = QResourceManager.getInstance().getImage(unmaskString(toCharArrayMasked("")));
		DEFAULT_SIZE = new Dimension(200, 100);
	}

	/**
	 * Number of leading slots painted with the third icon. A value at or above repeatCount fills
	 * every slot, and a value of zero or below fills none.
	 */
	private int filledCount;
	/**
	 * Total slots painted, and the multiplier in getWidth. A value of zero or below paints
	 * nothing.
	 */
	private int repeatCount;
	private ImageTheme item;

	public IconStrip()
	{
		setFocusable(false);
		filledCount = 3;
		repeatCount = 5;

		setSize(DEFAULT_SIZE);
		setItem(ResourceCache.getInstance().getCachedScript());
	}

	@Override
	public void initFromContext(DocumentItem owner)
	{
		super.initFromContext(owner);
		// Sending the current theme back through setItem after the superclass has taken the
		// context routes it through the host panel's addItem if a panel is now present.
		setItem(getItem());
	}

	@Override
	public Object clone()
	{
		return (IconStrip)super.clone();
	}

	@Override
	public String getClassName()
	{
		return TYPE_NAME;
	}

	@Override
	public String getDefaultName()
	{
		return DISPLAY_NAME;
	}

	@Override
	public String getCaption()
	{
		return TOOLTIP;
	}

	@Override
	public Icon getIcon()
	{
		return ICON;
	}

	/**
	 * Update the currently selected skin from a selection section
	 * @param selectSection
	 */
	@Override
	public void onStyleLoaded(Properties2 selectSection)
	{
		FontNode list = (FontNode)selectSection.getItem(FontNode.class);

		// Without a FontNode entry in the section, the current theme stays unchanged.
		if (list != null)
		{
			setItem(list.getNode());
		}
	}

	/**
	 * Store the currently selected skin in a selection section
	 * @param selectSection
	 */
	@Override
	public void onStyleUnloaded(Properties2 selectSection)
	{
		FontNode list = (FontNode)selectSection.getItem(FontNode.class);
		if (list != null)
		{
			// The section receives a clone of the theme, not this strip's own instance.
			list.setNode((ImageTheme)getItem().clone());
		}
	}

	/**
	 * @return the filledCount
	 */
	public int getFilledCount() {
		return filledCount;
	}
	/**
	 * @param filledCount the filledCount to set
	 */
	public void setFilledCount(int filledCount) {
		this.filledCount = filledCount;
	}
	/**
	 * @return the repeatCount
	 */
	public int getRepeatCount() {
		return repeatCount;
	}
	/**
	 * @param repeatCount the repeatCount to set
	 */
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
	/**
	 * @return the item
	 */
	public ImageTheme getItem() {
		return item;
	}
	/**
	 * @param item the item to set
	 */
	public void setItem(ImageTheme item)
	{
		// With a host panel, item becomes the object addItem returns, cast to ImageTheme.
		// Otherwise the argument is stored as given, including null.
		if (getHostPanel() != null)
		{
			this.item = (ImageTheme)getHostPanel().addItem(item);
		}
		else
		{
			this.item = item;
		}
	}

	@Override
	public int getHeight()
	{
		return getItem().getFirstIcon().getIconHeight();
	}

	@Override
	public int getWidth()
	{
		// For example, a 16-pixel-wide first icon with repeatCount 5 gives a width of 80. Like
		// getHeight, this requires item to be set.
		return getItem().getFirstIcon().getIconWidth() * repeatCount;
	}

	@Override
	public void setHeight(int height)
	{
		// Ignore
	}

	@Override
	public void setWidth(int width)
	{
		// Ignore
	}

	@Override
	public void copyFrom(AbstractMovieItem other)
	{
		super.copyFrom(other);

		// Only the two counts come from another strip; the theme stays as it is.
		if (other instanceof IconStrip)
		{
			IconStrip otherStrip = (IconStrip)other;
			setFilledCount(otherStrip.getFilledCount());
			setRepeatCount(otherStrip.getRepeatCount());
		}
	}

	@Override
	public void paintIfVisible(Graphics g, int level)
	{
		super.paintIfVisible(g, level);

		int x = getPosX();
		int y = getPosY();

		ImageTheme skin = getItem();

		if (skin != null)
		{
			// With repeatCount 5, filledCount 3 and a 16-pixel first icon, slots 0 to 2 draw the
			// third icon at x, x+16 and x+32, and slots 3 and 4 draw the first icon at x+48 and
			// x+64. Every step advances by the first icon's width.
			for (int i = 0; i < repeatCount; i++)
			{
				if (i < filledCount)
				{
					skin.getThirdIcon().paintIcon(null, g, x, y);
				}
				else
				{
					skin.getFirstIcon().paintIcon(null, g, x, y);
				}

				x+= skin.getFirstIcon().getIconWidth();
			}
		}
		else
		{
			g.setColor(Color.GRAY);
			g.fillRect(x, y, DEFAULT_SIZE.width, DEFAULT_SIZE.height);
		}
	}

	@Override
	public void writeItem(DocumentItem parent, Element node)
	{
		super.writeItem(parent, node);

		// The counts are written as decimal strings, and the theme is referenced by its name only.
		node.setAttribute(ATTR_FILLED, Integer.toString(this.filledCount));
		node.setAttribute(ATTR_REPEAT, Integer.toString(this.repeatCount));
		parent.removeItem(item);
		node.setAttribute(ATTR_ITEM, item.getName());
	}

	@Override
	public void readItem(DocumentItem parent, Element node)
			throws Exception
	{
		super.readItem(parent, node);
		// A missing count attribute becomes 0, which paints no slots. A present theme attribute is
		// looked up by name in the parent and assigned directly, without going through setItem or
		// the host panel.
		this.filledCount = XmlValueConverter.getAttributeInt(node, IconStrip.ATTR_FILLED, 0);
		this.repeatCount = XmlValueConverter.getAttributeInt(node, IconStrip.ATTR_REPEAT, 0);
		String itemRef = node.getAttributeValue(ATTR_ITEM);
		if (itemRef != null)
		{
			this.item = (ImageTheme)parent.getItem(itemRef);
		}
	}

	/**
	 * Applies the extra mask used for single characters
	 * @param text the encoded string
	 * @return the characters to unmask
	 */
	private static char[] toCharArrayMasked(String text) {
		final char[] chars = text.toCharArray();
		// Only a one-character input changes here: it is XORed with 76, and unmaskString then also
		// applies its index-0 key to that character.
		if (chars.length == 1) {
			chars[0] ^= 76;
		}
		return chars;
	}

	/**
	 * Removes the rotating XOR mask
	 * @param chars the masked characters
	 * @return the string
	 */
	private static String unmaskString(char[] chars){
		final int length = chars.length;
		// Each character is XORed in place with a key chosen by its index modulo 5, so indexes 0
		// and 5 both use 38 and index 6 uses 4. Interning makes equal results share one String
		// instance.
		for (int i = 0; i < length; i++) {
			int val;
			switch (i % 5){
				case  0 : val = 38 ; break;
				case  1 : val = 4 ; break;
				case  2 : val = 112 ; break;
				case  3 : val = 18 ; break;
				default : val = 76 ; break;
			}
			chars[i] ^= val;
		}

		return new String(chars).intern();
	}
}
