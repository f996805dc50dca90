/*
 * A non-editable, non-selectable node whose width and height are taken from a cached image, or 0
 * when it has none. It expects its parent to be an ItemGroup: getGroup casts the parent, and
 * getIndex and getDescription build on that. The description combines a 1-based position in the
 * group, the absolute start time and the length. The image name and a kind are persisted, and the
 * kind is written only when it is not OTHER.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.model.ItemKind;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.CompositeRule;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.util.XmlUtils;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

public class ItemViewlet extends Node
{
	public static final String typeId;
	private static final String displayName;
	private static final String labelFormat;
	private static final Icon icon;
	private static final String targetAttribute;
    private static final String kindAttribute;

	private CachedImage target;
	private ItemKind kind;

	/**
	 * Resolved once at class load, with names built by xorToString and the display strings and
	 * icon fetched from QResourceManager.
	 */
	static
	{
		typeId = xorToString(xorChars(""));
	    displayName = QResourceManager.getInstance().getString(xorToString(xorChars("")));
		labelFormat = QResourceManager.getInstance().getString(xorToString(xorChars("")));
		icon = QResourceManager.getInstance().getImage(xorToString(xorChars("")));
		targetAttribute = xorToString(xorChars(""));
        kindAttribute = xorToString(xorChars(""));
	}


	/**
	 * Starts with no image, kind OTHER and a CompositeRule constraint, and is marked not editable.
	 */
	public ItemViewlet()
	{
		target = null;
		setEditable(false);
		setConstraint(new CompositeRule());
		kind = ItemKind.OTHER;
	}


	/**
	 * Re-registers any existing image with the newly attached document, because setTarget needs
	 * getDocument().
	 */
	@Override
	public void attachTo(DocumentItem root)
	{
		super.attachTo(root);

		if (getTarget() != null)
		{
			setTarget(getTarget());
		}
	}


	/**
	 * Copies no fields of its own, so target and kind are whatever super.clone leaves in the copy.
	 */
	@Override
	public Object clone()
	{
		return (ItemViewlet)super.clone();
	}


	@Override
	public String getTypeName()
	{
		return typeId;
	}


	@Override
	public String getDisplayName()
	{
		return displayName;
	}


	public ItemGroup getGroup()
	{
		return (ItemGroup)getParent();
	}


	/**
	 * The size comes straight from the image, so a node without an image has zero width and zero
	 * height.
	 */
	@Override
	public int getWidth()
	{
		if (target != null)
		{
			return target.getSize().width;
		}

		return 0;
	}


	@Override
	public int getHeight()
	{
		if (target != null)
		{
			return target.getSize().height;
		}

		return 0;
	}


	public CachedImage getTarget()
	{
		return target;
	}


	/**
	 * Stores what the document's addItem returns, not the argument.
	 */
	public void setTarget(CachedImage image)
	{
		target = (CachedImage)getDocument().addItem(image);
	}


	public ItemKind getKind()
	{
		return kind;
	}


	public void setKind(ItemKind newKind)
	{
		kind = newKind;
	}


	@Override
	public void activate()
	{
		CachedImage ref = getTarget();
		ref.getImage();
	}


	@Override
	public void deactivate()
	{
		CachedImage ref = getTarget();
		ref.clearCache();
	}


	@Override
	public void writeItem(DocumentItem root, Element parent)
	{
		super.writeItem(root, parent);

		// The image is removed from root and only its name is written for readItem to look up.
		if (target != null)
		{
			root.removeItem(target);
			parent.setAttribute(targetAttribute, target.getName());
		}

		// OTHER is left out, and readItem defaults a missing attribute to OTHER, so it survives a
		// round trip.
		if (kind != ItemKind.OTHER)
		{
			parent.setAttribute(kindAttribute, XmlUtils.enumToString(kind));
		}
	}


	@Override
	public void readItem(DocumentItem root, Element parent) throws Exception
	{
		super.readItem(root, parent);

		setTarget((CachedImage)root.getItem(parent.getAttributeValue(targetAttribute)));

        kind = (ItemKind)XmlUtils.getAttributeEnum(parent, kindAttribute, ItemKind.OTHER);
	}


	@Override
	public Icon getLargeIcon()
	{
		return icon;
	}


	/**
	 * The position in the parent group's item list, or -1 from indexOf when this node is not in
	 * it.
	 */
	public int getIndex()
	{
		return getGroup().getItems().indexOf(this);
	}


	/**
	 * For example, the third item in its group (index 2), with parent start 10 and own start 2.5,
	 * gives 3 and formats 12.5 as the start.
	 */
	@Override
	public String getDescription()
	{
		Object[] vars = new Object[]
		{
			Integer.valueOf(getIndex() + 1),
			DisplayFormat.formatSecondsOneDecimal(getParent().getStart() + getStart()),
			DisplayFormat.formatSecondsOneDecimal(getLength()),
		};

		return MessageFormat.format(labelFormat, vars);
	}


	@Override
	public boolean isSelectable()
	{
		return false;
	}

	/**
	 * Converts to a char array, XORing the char with 5 only when the string has exactly one char.
	 */
	private static char[] xorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 5;
		}
		return chars;
	}


	/**
	 * Same scheme as in GroupViewlet with different constants: each char is XORed with masks[i %
	 * 5], then the result is interned.
	 */
	private static String xorToString(char[] chars)
	{
	    char[] masks = new char[] { 0x0C, 0x7C, 0x03, 0x6E, 0x05 };
	    int len = chars.length;
	    for (int i = 0; i < len; i++)
	    {
		    chars[i] ^= masks[i % masks.length];
	    }

		return new String(chars).intern();
	}
}
