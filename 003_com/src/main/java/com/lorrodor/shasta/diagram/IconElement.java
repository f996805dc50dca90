/*
 * Represents a diagram item drawn as one icon taken from a MenuStyle, with its size taken from
 * that icon rather than from stored values. The style starts as the shared cached one from
 * ResourceCache. It is exchanged with a ListNode in a property Group by applyProperties and
 * storeProperties, and it is passed through the parent's addChild whenever a parent exists. Saving
 * writes the highlighted flag and the style's name as attributes. Reading looks that name up in
 * the DocumentItem, so the named item must be resolvable there when readItem runs.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.property.Group;
import com.lorrodor.shasta.settings.ListNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class IconElement extends Item
{
	public static final String TITLE = unmaskString(toMaskedChars(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
	public static final String TOOLTIP = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	public static Icon ICON = QResourceManager.getInstance().getImage(unmaskString(toMaskedChars("")));

	public static final String HIGHLIGHTED_ATTRIBUTE = unmaskString(toMaskedChars(""));
	public static final String IMAGE_ATTRIBUTE = unmaskString(toMaskedChars(""));

	/**
	 * Style supplying both icons: the fourth icon is the normal appearance and sets width and
	 * height, and the first icon is drawn when highlighted.
	 */
	private MenuStyle image;
	/**
	 * Chooses which icon paint draws; copyFrom copies it and writeItem saves it as an attribute.
	 */
	private boolean highlighted;

	public IconElement()
	{
		setHidden(false);
		// Starts from the shared cached style; setImage stores it directly unless a parent already
		// exists.
		setImage(ResourceCache.getInstance().getCachedMap());
	}

	@Override
	public void attachTo(final DocumentItem node)
	{
		super.onAttach(node);
		// Passes the current style back through setImage, so that if a parent is now present the
		// stored style becomes whatever that parent's addChild returns.
		this.setImage(this.getImage());
	}

	@Override
	public Object clone()
	{
		final IconElement n = (IconElement) super.clone();
		// Gives the clone its own copy of the style, so the clone and the original do not share
		// one MenuStyle object.
		n.image = (MenuStyle) image.clone();
		return n;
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
		// Takes the style picked in the property group; when the group has no ListNode, the
		// current style is kept.
		final ListNode node = (ListNode) g.findChild(ListNode.class);
		if (node != null)
		{
			setImage(node.getNode());
		}
	}

	@Override
	public void storeProperties(final Group g)
	{
		final ListNode node = (ListNode) g.findChild(ListNode.class);
		if (node != null)
		{
			// Hands the group a copy, so edits made in the group reach this element only through
			// applyProperties.
			node.setNode((MenuStyle) getImage().clone());
		}
	}

	public boolean getHighlighted()
	{
		return highlighted;
	}

	public void setHighlighted(final boolean value)
	{
		highlighted = value;
	}

	public MenuStyle getImage()
	{
		return image;
	}

	public void setImage(final MenuStyle image)
	{
		// With a parent, the stored style is whatever addChild returns, which may be a different
		// object than the argument; without a parent the argument is kept as is.
		if (getParent() != null)
		{
			this.image = (MenuStyle) getParent().addChild(image);
		}
		else
		{
			this.image = image;
		}
	}

	@Override
	public int getHeight()
	{
		// The size follows the fourth icon, so a null image throws a NullPointerException here and
		// in getWidth.
		return getImage().getFourthIcon().getIconHeight();
	}

	@Override
	public int getWidth()
	{
		return getImage().getFourthIcon().getIconWidth();
	}

	/**
	 * Width and height are derived from the icon, so requested sizes are ignored.
	 */
	@Override
	public void setWidth(final int width)
	{
	}

	@Override
	public void setHeight(final int height)
	{
	}

	@Override
	public void copyFrom(final Item from)
	{
		super.copyFrom(from);
		if (from instanceof IconElement)
		{
			// Only the highlighted flag is copied; the style stays as it is.
			setHighlighted(((IconElement) from).getHighlighted());
		}
	}

	@Override
	public void paint(final Graphics g, final int number)
	{
		super.paint(g, number);

		final int x = getX();
		final int y = getY();
		if (highlighted)
		{
			getImage().getFirstIcon().paintIcon(null, g, x, y);
			if (!Page.quickMode)
			{
				return;
			}
		}
		getImage().getFourthIcon().paintIcon(null, g, x, y);
	}

	@Override
	public void writeItem(final DocumentItem document, final Element node)
	{
		super.writeItem(document, node);
		// Stored as the text true or false; readItem falls back to false when the attribute is
		// missing.
		node.setAttribute(HIGHLIGHTED_ATTRIBUTE, Boolean.toString(highlighted));

		document.removeItem(image);
		// Only the style's name is written, and readItem resolves it against the document instead
		// of reading a stored copy.
		node.setAttribute(IMAGE_ATTRIBUTE, image.getName());
	}

	@Override
	public void readItem(final DocumentItem document, final Element node) throws Exception
	{
		super.readItem(document, node);
		highlighted = XmlUtils.getAttributeBoolean(node, HIGHLIGHTED_ATTRIBUTE, false);

		final String imageAttr = node.getAttributeValue(IMAGE_ATTRIBUTE);
		// The name is looked up directly, bypassing setImage and addChild; without the attribute,
		// the style set by the constructor stays.
		if (imageAttr != null)
		{
			image = (MenuStyle) document.getItem(imageAttr);
		}
	}

	/**
	 * Returns the literal's characters, XOR-ing the character with 3 when the literal has exactly
	 * one character.
	 */
	private static char[] toMaskedChars(final String value)
	{
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			// Single-character strings carry an extra mask.
			chars[0] ^= 3;
		}
		return chars;
	}

	// Decodes a masked string constant with a repeating five-value key.
	private static String unmaskString(final char[] chars)
	{
		// Works in place on the passed array and interns the result, so equal constants share one
		// String instance.
		final int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			final int key;
			// Index 5 wraps back to case 0, so a 7-character array is XOR-ed with 86, 53, 109, 78,
			// 3, 86, 53.
			switch (i % 5)
			{
				case 0:
					key = 86;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
