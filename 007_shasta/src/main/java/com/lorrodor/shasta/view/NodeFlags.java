package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public final class NodeFlags implements XmlSerializer, Cloneable
{
	public static final String versionAttr = decodeChars("".toCharArray());
	public static final String selectedAttr = decodeChars("".toCharArray());
	public static final String visibleAttr = decodeChars("".toCharArray());
	public static final String hoveredAttr = decodeChars("".toCharArray());
	public static final String enabledAttr = decodeChars("".toCharArray());
	public static final String lockedAttr = decodeChars("".toCharArray());

	private boolean selected = false;
	private boolean hovered = false;
	private boolean visible = false;
	private boolean enabled = false;
	private boolean locked = false;


	//------------------------------------------------------------------------
	/** {@inheritDoc} */
	@Override
	public Object clone()
	{
		NodeFlags copy = null;
		try
		{
			copy = (NodeFlags)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}


	//------------------------------------------------------------------------
	/**
	 * @return true if node is either selected or visible or hovered.
	 */
	public boolean anyFlagSet()
	{
		return getSelected() || getVisible() || getHovered();
	}


	//------------------------------------------------------------------------
	/** @return true if the visible flag is set. */
	public boolean getVisible()
	{
		return visible;
	}


	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}


	//------------------------------------------------------------------------
	/** @return true if the selected flag is set. */
	public boolean getSelected()
	{
		return selected;
	}


	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}


	//------------------------------------------------------------------------
	/** @return true if node is being hovered-over by mouse pointer. */
	public boolean getHovered()
	{
		return hovered;
	}


	public void setHovered(boolean hovered)
	{
		this.hovered = hovered;
	}


	//------------------------------------------------------------------------
	/** @return true if the locked flag is set. */
	public boolean getLocked()
	{
		return locked;
	}


	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean getEnabled() { return enabled; }

	public void setEnabled(boolean enabled){ this.enabled = enabled; }


	//------------------------------------------------------------------------
	/**
	 * Writes the flags as attributes of an XML element.
	 * @param owner the model container node that owns this flags node.
	 * @param elem XML element that receives the flag attributes.
	 */
	public void writeItem(DocumentItem owner, Element elem)
	{
		elem.setAttribute(selectedAttr, Boolean.toString(selected));
		elem.setAttribute(visibleAttr, Boolean.toString(visible));
		elem.setAttribute(hoveredAttr, Boolean.toString(hovered));
		if ( (selected || visible || hovered) && enabled)
		{
			elem.setAttribute(enabledAttr, Boolean.toString(enabled));
		}
		elem.setAttribute(lockedAttr, Boolean.toString(locked));
	}


	//------------------------------------------------------------------------
	/**
	 * Reads the flags from the attributes of an XML element.
	 * @param owner the model node that owns this flags node.
	 * @param elem XML element.
	 */
	public void readItem(DocumentItem owner, Element elem) throws Exception
	{
		this.selected = XmlUtils.getAttributeBoolean(elem, selectedAttr, false);
		this.visible = XmlUtils.getAttributeBoolean(elem, visibleAttr, false);
		this.hovered = XmlUtils.getAttributeBoolean(elem, hoveredAttr, false);
		this.enabled = XmlUtils.getAttributeBoolean(elem, enabledAttr, false);
		this.locked = XmlUtils.getAttributeBoolean(elem, lockedAttr, false);
	}


	private static String decodeChars(char[] str)
	{
		for (int i = 0, iz = str.length; iz > i; i++)
		{
			int key = 'O';
			switch (i % 5)
			{
				case 0: key = '6'; break;
				case 1: key = 'y'; break;
				case 2: key = '{'; break;
				case 3: key = 'x'; break;
				default: key = 'O'; break;
			}
			str[i] ^= key;
		}

		return new String(str).intern();
	}

}
