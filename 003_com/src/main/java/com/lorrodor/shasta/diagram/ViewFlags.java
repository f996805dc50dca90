/*
 * Holds five independent boolean view flags, all false by default, and maps each to its own XML
 * attribute. writeItem always writes enabled, locked, hidden and collapsed. It writes pinned only
 * when pinned is true and at least one of the first three is set. readItem reads all five and
 * treats a missing attribute as false. isActive applies the same enabled, locked or hidden test
 * that writeItem uses before writing pinned.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * Boolean flags that are stored as attributes of an XML element.
 */
public class ViewFlags implements XmlSerializer, Cloneable
{
	public static final String miscKey;
	public static final String enabledKey;
	public static final String lockedKey;
	public static final String hiddenKey;
	public static final String pinnedKey;
	public static final String collapsedKey;
	
	private boolean enabled = false;

	private boolean hidden = false;

	private boolean locked = false;

	private boolean pinned = false;

	private boolean collapsed = false;

	/**
	 * All fields are primitive booleans, so Object.clone copies every flag. The class implements
	 * Cloneable, so the catch is not reached and the copy is returned.
	 */
	@Override
	public Object clone()
	{
		ViewFlags obj = null;
		try
		{
			obj = (ViewFlags)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// ignore
		}

		return obj;
	}

	/**
	 * Pinned and collapsed are not counted; with only collapsed set, the result is false.
	 */
	public boolean isActive()
	{
		return (isEnabled() || isLocked() || isHidden());
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isHidden()
	{
		return this.hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isCollapsed()
	{
		return this.collapsed;
	}

	public void setCollapsed(boolean collapsed)
	{
		this.collapsed = collapsed;
	}

	public boolean isPinned()
	{
		return this.pinned;
	}

	public void setPinned(boolean pinned)
	{
		this.pinned = pinned;
	}	
	
	@Override
	public void writeItem(DocumentItem parent, Element xml)
	{
		xml.setAttribute(ViewFlags.enabledKey, Boolean.toString(enabled));
		xml.setAttribute(ViewFlags.lockedKey, Boolean.toString(locked));
		xml.setAttribute(ViewFlags.hiddenKey, Boolean.toString(hidden));
		// With enabled, locked and hidden all false, a true pinned flag is not written and reads
		// back as false; a false pinned flag is never written.
		if (enabled || locked || hidden)
		{
			if (pinned)
			{
				xml.setAttribute(ViewFlags.pinnedKey, Boolean.toString(pinned));
			}
		}
		xml.setAttribute(ViewFlags.collapsedKey, Boolean.toString(collapsed));
	}

	@Override
	public void readItem(DocumentItem parent, Element elem) throws Exception
	{
		enabled = XmlUtils.getAttributeBoolean(elem, ViewFlags.enabledKey, false);
		locked = XmlUtils.getAttributeBoolean(elem, ViewFlags.lockedKey, false);
		hidden = XmlUtils.getAttributeBoolean(elem, ViewFlags.hiddenKey, false);
		// A missing attribute gives false, which also covers the pinned attribute that writeItem
		// leaves out.
		pinned = XmlUtils.getAttributeBoolean(elem, ViewFlags.pinnedKey, false);
		collapsed = XmlUtils.getAttributeBoolean(elem, ViewFlags.collapsedKey, false);
	}
	
	/**
	 * Builds six attribute names in declaration order. For each, char i of the array is XORed with
	 * the key picked by i % 5 and the result is interned; index 8 gives 8 % 5 = 3 and so uses the
	 * same key as index 3. There is no separate step for one-character arrays.
	 */
	static
	{
		// decode the attribute names
		String tmp = "";
		switch (0)
		{
			default:
				tmp = "";
				char c[] = tmp.toCharArray();
				for (int i=0; i < c.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c[i] ^= 0x0d;
							break;
						case 1:
							c[i] ^= 0x32;
							break;
						case 2:
							c[i] ^= 0x12;
							break;
						case 3:
							c[i] ^= 0x29;
							break;
						default:
							c[i] ^= 0x46;
							break;
					}
				}
				tmp = new String(c).intern();
		}
		miscKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c[] = tmp.toCharArray();
					for (int i=0; i < c.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c[i] ^= 0x0d;
								break;
							case 1:
								c[i] ^= 0x32;
								break;
							case 2:
								c[i] ^= 0x12;
								break;
							case 3:
								c[i] ^= 0x29;
								break;
							default:
								c[i] ^= 0x46;
								break;
						}
					}
					tmp = new String(c).intern();
				}
		}
		enabledKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c[] = tmp.toCharArray();
					for (int i=0; i < c.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c[i] ^= 0x0d;
								break;
							case 1:
								c[i] ^= 0x32;
								break;
							case 2:
								c[i] ^= 0x12;
								break;
							case 3:
								c[i] ^= 0x29;
								break;
							default:
								c[i] ^= 0x46;
								break;
						}
					}
					tmp = new String(c).intern();
				}
		}
		lockedKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c[] = tmp.toCharArray();
					for (int i=0; i < c.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c[i] ^= 0x0d;
								break;
							case 1:
								c[i] ^= 0x32;
								break;
							case 2:
								c[i] ^= 0x12;
								break;
							case 3:
								c[i] ^= 0x29;
								break;
							default:
								c[i] ^= 0x46;
								break;
						}
					}
					tmp = new String(c).intern();
				}
		}
		hiddenKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c[] = tmp.toCharArray();
					for (int i=0; i < c.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c[i] ^= 0x0d;
								break;
							case 1:
								c[i] ^= 0x32;
								break;
							case 2:
								c[i] ^= 0x12;
								break;
							case 3:
								c[i] ^= 0x29;
								break;
							default:
								c[i] ^= 0x46;
								break;
						}
					}
					tmp = new String(c).intern();
				}
		}
		pinnedKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c[] = tmp.toCharArray();
					for (int i=0; i < c.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c[i] ^= 0x0d;
								break;
							case 1:
								c[i] ^= 0x32;
								break;
							case 2:
								c[i] ^= 0x12;
								break;
							case 3:
								c[i] ^= 0x29;
								break;
							default:
								c[i] ^= 0x46;
								break;
						}
					}
					tmp = new String(c).intern();
				}
		}
		collapsedKey = tmp;
	}
}
