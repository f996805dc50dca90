/*
 * Holds a page's display flags, label, alpha, indent and an optional SoundClip, and writes them as
 * attributes of one XML element and reads them back from it. The SoundClip is stored by name and
 * resolved through the DocumentItem context when read. Attribute names are built once at class
 * load by the private xorDecode at the end of the class. clone is shallow, so a copy shares the
 * SoundClip with the original.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.audio.SoundClip;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * Settings stored as XML attributes.
 */
public class PageStyle implements XmlSerializer, Cloneable
{
	/**
	 * Built in declaration order at class load, each from a fresh character array.
	 */
	public static final String tagAttr = xorDecode("".toCharArray());
	public static final String collapsedAttr = xorDecode("".toCharArray());
	public static final String labelAttr = xorDecode("".toCharArray());
	public static final String alphaAttr = xorDecode("".toCharArray());
	public static final String indentAttr = xorDecode("".toCharArray());
	public static final String shownAttr = xorDecode("".toCharArray());
	public static final String printableAttr = xorDecode("".toCharArray());
	public static final String selectableAttr = xorDecode("".toCharArray());
	public static final String enabledAttr = xorDecode("".toCharArray());
	public static final String editableAttr = xorDecode("".toCharArray());
	public static final String expandableAttr = xorDecode("".toCharArray());
	public static final String movableAttr = xorDecode("".toCharArray());
	public static final String pinnedAttr = xorDecode("".toCharArray());
	public static final String styleAttr = xorDecode("".toCharArray());
	private boolean collapsed = false;
	private String label = "";
	/**
	 * New objects start at 65, but a missing alpha attribute reads as 0.
	 */
	private int alpha = 65;
	private int indent = 0;
	private boolean shown = true;
	private boolean printable = true;
	private boolean selectable = true;
	private boolean enabled = true;
	private boolean editable = true;
	private boolean expandable = true;
	private boolean movable = true;
	private boolean pinned = false;
	/**
	 * Optional; written only when set.
	 */
	private SoundClip style;

	@Override
	public Object clone()
	{
		PageStyle that = null;
		try
		{
			// Cannot fail because this class implements Cloneable; Object.clone copies fields, so
			// style is shared.
			that = (PageStyle)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return that;
	}

	@Override
	public void writeItem(DocumentItem context, Element element)
	{
		// Every scalar field is written each time, booleans as true or false and ints in decimal.
		element.setAttribute(collapsedAttr, Boolean.toString(this.collapsed));
		element.setAttribute(labelAttr, this.label);
		element.setAttribute(alphaAttr, Integer.toString(this.alpha));
		element.setAttribute(indentAttr, Integer.toString(this.indent));
		element.setAttribute(shownAttr, Boolean.toString(this.shown));
		element.setAttribute(printableAttr, Boolean.toString(this.printable));
		element.setAttribute(selectableAttr, Boolean.toString(this.selectable));
		element.setAttribute(enabledAttr, Boolean.toString(this.enabled));
		element.setAttribute(editableAttr, Boolean.toString(this.editable));
		element.setAttribute(expandableAttr, Boolean.toString(this.expandable));
		element.setAttribute(movableAttr, Boolean.toString(this.movable));
		element.setAttribute(pinnedAttr, Boolean.toString(this.pinned));
		if (this.style != null)
		{
			// The clip is removed from the context's items, then referenced by name.
			context.removeItem(this.style);
			element.setAttribute(styleAttr, this.style.getName());
		}
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception
	{
		// Each missing attribute falls back to the default in the call, the same as the field's
		// initial value except for alpha.
		this.collapsed = XmlUtils.getAttributeBoolean(element, collapsedAttr, false);
		this.label = element.getAttributeValue(labelAttr, "");
		this.alpha = XmlUtils.getAttributeInt(element, alphaAttr, 0);
		this.indent = XmlUtils.getAttributeInt(element, indentAttr, 0);
		this.shown = XmlUtils.getAttributeBoolean(element, shownAttr, true);
		this.printable = XmlUtils.getAttributeBoolean(element, printableAttr, true);
		this.selectable = XmlUtils.getAttributeBoolean(element, selectableAttr, true);
		this.enabled = XmlUtils.getAttributeBoolean(element, enabledAttr, true);
		this.editable = XmlUtils.getAttributeBoolean(element, editableAttr, true);
		this.expandable = XmlUtils.getAttributeBoolean(element, expandableAttr, true);
		this.movable = XmlUtils.getAttributeBoolean(element, movableAttr, true);
		this.pinned = XmlUtils.getAttributeBoolean(element, pinnedAttr, false);
		String id = element.getAttributeValue(styleAttr);
		// With no style attribute the current style is kept, not reset to null.
		if (id != null)
		{
			// The item found under that name must be a SoundClip or the cast fails.
			this.setStyle((SoundClip)context.getItem(id));
		}
	}

	/**
	 * Returns whether open or closed.
	 */
	public boolean isCollapsed()
	{
		return collapsed;
	}

	/**
	 * Set open or closed.
	 */
	public void setCollapsed(boolean collapsed)
	{
		this.collapsed = collapsed;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public int getAlpha()
	{
		return alpha;
	}

	public void setAlpha(int alpha)
	{
		// Any int is stored; no range is enforced here.
		this.alpha = alpha;
	}

	public int getIndent()
	{
		return indent;
	}

	public void setIndent(int indent)
	{
		this.indent = indent;
	}

	public boolean isShown()
	{
		return shown;
	}

	public void setShown(boolean shown)
	{
		this.shown = shown;
	}

	public boolean isPrintable()
	{
		return printable;
	}

	public void setPrintable(boolean printable)
	{
		this.printable = printable;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public boolean isExpandable()
	{
		return expandable;
	}

	public void setExpandable(boolean expandable)
	{
		this.expandable = expandable;
	}

	public SoundClip getStyle()
	{
		return style;
	}

	public void setStyle(SoundClip style)
	{
		this.style = style;
	}

	public boolean isPinned()
	{
		return pinned;
	}

	public void setPinned(boolean pinned)
	{
		this.pinned = pinned;
	}

	public boolean isMovable()
	{
		return movable;
	}

	public void setMovable(boolean movable)
	{
		this.movable = movable;
	}

	



/**
 * xor decryption, returning an interned string.
 */
private static String xorDecode(final char[] chars)
{
	// Changes the given array in place: each char is XORed with one of five masks picked by index
	// modulo 5, and the result is interned.
	for (int i = 0, length = chars.length; i < length; i++)
	{
		int mask;
		switch (i % 5)
		{
		case 0:
			mask = 0x4c;
			break;
		case 1:
			mask = 0x11;
			break;
		case 2:
			mask = 0x50;
			break;
		case 3:
			mask = 0x21;
			break;
		default:
			mask = 0xc;
			break;
		}
		chars[i] = (char)(chars[i] ^ mask);
	}
	return new String(chars).intern();
}

}
