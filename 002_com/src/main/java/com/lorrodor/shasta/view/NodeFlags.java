/*
 * Holds five boolean flags for a view node, read-only, locked, hidden, required and visible, and
 * stores them as attributes of an XML element. Together, the first three make a node restricted.
 * writeXml emits the required flag only when it is true and the node is restricted, while readXml
 * treats every missing attribute as false.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class NodeFlags implements Persistable, Cloneable
{
	/**
	 * Attribute names are resolved once at class load and shared by writeXml and readXml.
	 */
	public static final String	NAME_ATTRIBUTE;
	public static final String	READ_ONLY_ATTRIBUTE;
	public static final String	LOCKED_ATTRIBUTE;
	public static final String	HIDDEN_ATTRIBUTE;
	public static final String	REQUIRED_ATTRIBUTE;
	public static final String	VISIBLE_ATTRIBUTE;

	// booleans
	private boolean				readOnly = false;
	private boolean				hidden = false;
	private boolean				locked = false;
	private boolean				required = false;				// only stored if readOnly, locked or hidden
	private boolean				visible = false;

	static
	{
		LOCKED_ATTRIBUTE = decode("");
		READ_ONLY_ATTRIBUTE = decode("");
		REQUIRED_ATTRIBUTE = decode("");
		NAME_ATTRIBUTE = decode("");
		VISIBLE_ATTRIBUTE = decode("");
		HIDDEN_ATTRIBUTE = decode("");
	}

	/**
	 * Deep copy.
	 */
	@Override public Object clone()
	{
		NodeFlags that = null;
		try
		{
			// Every field is a primitive, so the field-by-field copy made by Object.clone already
			// leaves the copy fully independent of the original.
			that = (NodeFlags) super.clone();
		}
		catch (CloneNotSupportedException cnse)
		{
			// cannot happen, this class is Cloneable
		}

		return that;
	}

	/**
	 * True when any of read-only, locked or hidden is set, the same test writeXml applies before
	 * saving the required flag.
	 */
	public boolean isRestricted()
	{
		return isReadOnly() || isLocked() || isHidden();
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isHidden()
	{
		return this.hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isRequired()
	{
		return this.required;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	@Override public void writeXml(Document2 document, Element element)
	{
		// Read-only, locked, hidden and visible are always written, even when false.
		element.setAttribute(READ_ONLY_ATTRIBUTE, Boolean.toString(this.readOnly));
		element.setAttribute(LOCKED_ATTRIBUTE, Boolean.toString(this.locked));
		element.setAttribute(HIDDEN_ATTRIBUTE, Boolean.toString(this.hidden));

		// only remember required flag if readOnly, locked or hidden
		if ((this.readOnly || this.locked || this.hidden) && this.required)
		{
			element.setAttribute(REQUIRED_ATTRIBUTE, Boolean.toString(this.required));
		}

		element.setAttribute(VISIBLE_ATTRIBUTE, Boolean.toString(this.visible));
	}

	@Override public void readXml(Document2 document, Element element) throws Exception
	{
		this.readOnly = XmlValueConverter.getAttributeBoolean(element, READ_ONLY_ATTRIBUTE, false);
		this.locked = XmlValueConverter.getAttributeBoolean(element, LOCKED_ATTRIBUTE, false);
		this.hidden = XmlValueConverter.getAttributeBoolean(element, HIDDEN_ATTRIBUTE, false);
		// A round trip can drop the required flag: with required true but none of read-only,
		// locked or hidden set, no attribute is written, so this line reads back false.
		this.required = XmlValueConverter.getAttributeBoolean(element, REQUIRED_ATTRIBUTE, false);
		this.visible = XmlValueConverter.getAttributeBoolean(element, VISIBLE_ATTRIBUTE, false);
	}

	// XOR each character with a five-value repeating key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 46;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
